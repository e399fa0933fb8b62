/*
 * Shows article search results for a keyword passed in the intent under "search", and lets the
 * user search again from the text box. initData posts the keyword, page index and an encrypted
 * uid-plus-time token, then parses the JSON reply into mArticleList. SearchRecordAdapter renders
 * that list with the keyword in red. Search() also keeps a history of up to ten keywords through
 * Save_Class under "record". Paging uses the page field: a new search resets it to 0, and
 * onLoadMore raises it after a two-second delay.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.Save_Class;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.lornenex.R;
import com.dratanor.model.ArticleInfo;
import com.dratanor.model.SearchInfo;
import com.dratanor.webactivity.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_ResultsActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Adapter bound to mListview in initUI; it must exist before initData runs, because page 0
	 * notifies it.
	 */
	private SearchRecordAdapter mSearchRecordAdapter;
	/**
	 * Results shared between the network callback, which appends to it, and the adapter and
	 * onItemClick, which read it by index.
	 */
	private ArrayList<ArticleInfo> mArticleList = new ArrayList<ArticleInfo>();
	/**
	 * Search history as read from and written to the "record" store, newest first.
	 */
	private ArrayList<SearchInfo> mArtList_Record = new ArrayList<SearchInfo>();
	private EditText mEt;
	private XListView mListview;
	private View noinfo;
	private String searchKeyword;
	/**
	 * Zero-based page index sent as "p"; reset to 0 on each new search and raised by onLoadMore.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivity(this);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_search__results);
		initBar();
		// initUI must run before initData, because initData touches the adapter and the list view.
		initUI();
		searchKeyword = getIntent().getStringExtra("search");
		mEt.setText(searchKeyword);
		// Moves the cursor to the end of the prefilled keyword, e.g. after the fifth character for
		// a five-character keyword.
		mEt.setSelection(searchKeyword.length());
		if (!NetWorkUtil.isNetworkConnected(this)) {
			NoNetWork();
		} else {
			initData(searchKeyword, page);
		}

	}

	private void initBar() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		mEt = (EditText) findViewById(R.id.et);
		mEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDose = false;
				// Only the down action of Enter starts a search, so one key press doesn't search
				// twice. Returning true consumes the key; any other key returns false and types as
				// usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) Search_ResultsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(Search_ResultsActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					searchKeyword = mEt.getText().toString().trim();
					Search();
					isDose = true;
				}
				return isDose;
			}
		});
	}

	public void Search() {
		// A keyword that is null or empty after trimming starts no request and only shows a
		// prompt.
		if (searchKeyword != null && !searchKeyword.isEmpty()) {
			page = 0;
			initData(searchKeyword, page);
			// History is reread from storage on each search, so the stored list is the source of
			// truth; a null read starts a new list.
			mArtList_Record = (ArrayList<SearchInfo>) new Save_Class<SearchInfo>()
					.readListFromSdCard("record");
			
			if (mArtList_Record == null) {
				mArtList_Record = new ArrayList<SearchInfo>();
			}
			// Drops any earlier entry with the same keyword, so re-adding it at the front moves it
			// to the top instead of duplicating it.
			for (int i = 0; i < mArtList_Record.size(); i++) {
				if (searchKeyword.equals(mArtList_Record.get(i).getTitle())) {
					mArtList_Record.remove(i);
				}
			}
			mArtList_Record.add(0, new SearchInfo("", searchKeyword, ""));
			// Caps the history at ten: a full list of ten plus the new entry has eleven, so the
			// oldest, last entry is dropped.
			if (mArtList_Record.size() > 10) {
				mArtList_Record.remove(mArtList_Record.size() - 1);
			}
			// The write runs on a background thread so storage I/O stays off the UI thread. It
			// captures the field, not a copy, of the list.
			new Thread() {
				@Override
				public void run() {
					new Save_Class<SearchInfo>().writeListIntoSDcard("record", mArtList_Record);
				}
			}.start();		

		} else {
			new ToastUtils().showToast(this, "请输入您要搜索的内容");
		}
	}

	private void initUI() {
		noinfo = findViewById(R.id.article_noinfo);
		mListview = (XListView) findViewById(R.id.xlv_article);
		// Pull-to-refresh and load-more start off. initData turns load-more on only when a page
		// returns at least 20 items.
		mListview.setview(null, false, false);
		mListview.setPullRefreshEnable(false);
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		mListview.setOnItemClickListener(this);
		mSearchRecordAdapter = new SearchRecordAdapter();
		mListview.setAdapter(mSearchRecordAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Back closes this screen and opens MainActivity; the search button only closes it.
			finish();
			startActivity(new Intent(Search_ResultsActivity.this, MainActivity.class));
			break;
		case R.id.tv_search:
			finish();
		 break;
		}
	}
	// 获取文章列表
	private void initData(String title, final int pageIndex) {
		// The request token is the uid, a colon and the current time in milliseconds,
		// DES-encrypted. If encryption throws, str stays empty and the request still goes out.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		final String Uid = sp.getString("uid", "");
		long new_time = new Date().getTime();
		String plain = Uid + ":" + new_time;
		String key = "YOUR_DES_KEY";
		DES crypt = new DES(key);
		String str = "";
		try {
			str = crypt.encrypt(plain);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A first page clears the old results and refreshes the list at once, so stale rows don't
		// show while the request is pending.
		if (pageIndex == 0) {
			mArticleList.clear();
			mSearchRecordAdapter.notifyDataSetChanged();
		}
		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("搜索列表", "" + response);
				try {
					JSONObject js = new JSONObject(response);
					JSONObject data = js.getJSONObject("data");
					if (data != null) {
						JSONArray jsonArray = data.getJSONArray("body");
						// A full page of 20 or more items means more may follow, so load-more is
						// enabled. A shorter page disables it, and on a later page (pageIndex
						// above 0) tells the user there are no more articles.
						if (jsonArray.length() >= 20) {
							mListview.setPullLoadEnable(true);
						} else {
							mListview.setPullLoadEnable(false);
							if (pageIndex != 0) {
								new ToastUtils().showToast(Search_ResultsActivity.this, "没有更多文章");
							}
						}
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// optString yields an empty string and optInt 0 for a missing key;
								// optDouble yields NaN. A missing field therefore never aborts the
								// loop.
								JSONObject body = jsonArray.getJSONObject(i);
								String title = body.optString("title");
								String content = body.optString("content");
								String read = body.optString("view");
								String share = body.optString("share");
								String price = body.optString("price");
								String cover_img = body.optString("cover_img");
								String sharetime = body.optString("sharetime");
								String Html5Url = body.optString("Html5Url");
								String shareHtml = body.optString("share_url");
								String articleID = body.optString("doc_id");
								String t_img = body.optString("t_img");
								String id = body.optString("id");
								String type = body.optString("type");
								String zhiding = body.optString("position");
								String create_time = body.optString("create_time");
								String ext_prcie = body.optString("ext_prcie");
								String new_test_share_url=body.optString("new_test_share_url");
								int ext_cash_show = body.optInt("ext_cash_show");
								String ext_view_show = body.optString("ext_view_show");
								String urls = body.optString("urls");
								int view_soft=body.optInt("view_soft");
								double cumulative_money=body.optDouble("cumulative_money");
								double total_money=body.optDouble("total_money");
								mArticleList.add(new ArticleInfo(id,view_soft, cover_img, title, content, price, read, share, Html5Url,sharetime, create_time, "", type, zhiding, shareHtml, articleID, t_img, ext_prcie,ext_cash_show,ext_view_show,new_test_share_url,urls,cumulative_money,total_money));
							}
						}
					}
					// The list is refreshed and both indicators stopped only when there is
					// something to show; otherwise the empty-state view appears.
					if (mArticleList.size() > 0) {
						noinfo.setVisibility(View.GONE);
						mSearchRecordAdapter.notifyDataSetChanged();
						mListview.stopRefresh();
						mListview.stopLoadMore();
					} else {
						noinfo.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON, paging is switched off, and the empty-state view is shown
					// only if nothing was loaded before.
					mListview.setPullLoadEnable(false);
					if (mArticleList.size() == 0 || mArticleList == null) {
						noinfo.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		map.put("title", title);
		map.put("str", str);
		map.put("p", String.valueOf(pageIndex));
		// Sends device_id, check_uid, title, str and p to Constant.DOMAIN_NAME plus
		// Constant.MY_SEARCH; the reply arrives in listener_Reward.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_SEARCH, listener_Reward, map);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Subtracts one to turn the clicked row position into an index in mArticleList, so
		// position 1 opens the first article.
		ArticleInfo info = mArticleList.get(position - 1);
		Intent intent = new Intent(Search_ResultsActivity.this, WebViewActivity.class);
		intent.putExtra("title", info.getTitle());
		intent.putExtra("content", info.getContent());
		intent.putExtra("htmlUrl", info.getHtmlUrl());
		intent.putExtra("t_img", info.getT_img());
		intent.putExtra("shareNum", info.getShareNum());
		intent.putExtra("shareHtmlUrl", info.getShareHtml());
		intent.putExtra("imagUrl", info.getThumbImagUrl());
		intent.putExtra("priceUnit", info.getPriceUnit());
		intent.putExtra("articleID", info.getArticleID());
		intent.putExtra("ID", info.getId());
		intent.putExtra("type", info.getType());
		intent.putExtra("View_soft", info.getView_soft());
		intent.putExtra("cumulative_money", info.getCumulative_money());
		intent.putExtra("total_money", info.getTotal_money());
		intent.putExtra("create_time", info.getCreate_time());
		intent.putExtra("ext_prcie", info.getExt_prcie());
		intent.putExtra("new_test_share_url", info.getNew_test_share_url());
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Waits 2000 ms before loading. page is raised only when a connection exists, so an
		// offline attempt leaves the same page to fetch next time.
		mListview.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetWorkUtil.isNetworkConnected(Search_ResultsActivity.this)) {
					NoNetWork();
				} else {
					page++;
					initData(searchKeyword, page);
					mListview.stopLoadMore();
				}
			}
		}, 2000);
	}

	public void NoNetWork() {
		// Stops both list indicators so no spinner stays visible, then shows the empty-state view.
		mListview.stopLoadMore();
		mListview.stopRefresh();
		noinfo.setVisibility(View.VISIBLE);
		new ToastUtils().showToast(this, "未连接至网络");
	}

	class SearchRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArticleList.size() == 0 ? 0 : mArticleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView and its SearchRecordHolder tag, so each row's views are looked up
		 * only once.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchRecordHolder viewHolder;
			if (convertView == null) {
				viewHolder = new SearchRecordHolder();
				convertView = getLayoutInflater().inflate(R.layout.search_results_itme, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SearchRecordHolder) convertView.getTag();
			}
			String title = mArticleList.get(position).getTitle();
			// Colours only the first match of searchKeyword. For title "Java tips" and keyword
			// "tips", bstart is 5 and bend is 9, so characters 5 to 8 turn red; with no match the
			// plain title is shown.
			int bstart = title.indexOf(searchKeyword);//获取字符串 开始的下标
			if (bstart != -1) {//如果有
				int bend = bstart + searchKeyword.length();//找到字符串 结束的下标
				SpannableStringBuilder style = new SpannableStringBuilder(title);
				//将关键字标为红色
				style.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewHolder.tv.setText(style);
			} else {
				viewHolder.tv.setText(title);
			}
			Glide.with(Search_ResultsActivity.this).load(mArticleList.get(position).getThumbImagUrl()).into(viewHolder.img);
			return convertView;
		}

	}

	/**
	 * Holds a row's title and thumbnail views, kept as the row view's tag.
	 */
	public class SearchRecordHolder {
		TextView tv;
		ImageView img;
	}
}
