/*
 * Shows a paged list of server messages whose title and row style depend on the "typ" intent
 * extra: "1" shows customer-service replies with blue clickable links, and any other value shows
 * withdrawal messages with grey remarks. onCreate wires the title bar and XListView, then requests
 * page 0. initData posts the device id, the stored uid, the type, a page size of 10 and the page
 * number. Its listener appends the parsed entries to listInfo and notifies the adapter.
 * Pull-to-refresh clears the list and reloads page 0 after a delay, while load-more increments p
 * and requests that page.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenex.R;
import com.dratanor.model.NoteListInfo2;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Message type from the "typ" extra; it is read both for the title and in getView, so it must
	 * be set before the adapter draws rows.
	 */
	private String str;
	private XListView mListview;
	private ArrayList<NoteListInfo2> listInfo = new ArrayList<NoteListInfo2>();
	/**
	 * Load-more page counter; it is reset to 1 by refresh and by an empty or failed response.
	 */
	private int p = 1;
	private MyAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_message);
		// May be null when the extra is absent, which falls into the non-"1" branches.
		str = getIntent().getStringExtra("typ");
		initBar();
		initUI();
		initData(0);
	}

	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if ("1".equals(str)) {
			tv_title.setText("客服回复");
		}else {
			tv_title.setText("提现消息");
		}
		
	}

	private void initUI() {
		mListview = (XListView) findViewById(R.id.listView1);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);
		adapter = new MyAdapter();
		mListview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A new loading dialog is created per call; when offline it is dismissed at once and no
	 * request is sent, so the list's refresh and load spinners are left for the callers to stop.
	 */
	private void initData(int page) {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog.dismiss();
		}else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("消息数据", response + "");
					// A null result means the response was not a success; it is handled like an
					// empty page below.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(MessageActivity.this, response);
					if (dataObject != null) {
						try {
							JSONArray jsonArray = dataObject.getJSONArray("body");
							if (jsonArray.length()>0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									String type = jsonObject.optString("type");
									String headimgurl = jsonObject.optString("headimgurl");
									String hadread = jsonObject.optString("hadread");
									String time = jsonObject.optString("time");
									String content = jsonObject.optString("content");
									String link = jsonObject.optString("link");
									String remark = jsonObject.optString("remark");
									listInfo.add(new NoteListInfo2(type, time, content, headimgurl, hadread, link, remark));
								}
								loadingDialog.dismiss();
								// Rows are appended, never replaced, so listInfo.size() is the
								// running total across pages, not this page's count.
								if (listInfo.size() > 0) {
									if (null != adapter) {
										adapter.notifyDataSetChanged();
									}
									mListview.stopRefresh();
									mListview.stopLoadMore();
									// The footer hides only while the total stays under 5. For
									// example, 3 rows hide it and 7 rows show it.
									if (listInfo.size() < 5) {
										mListview.setfootvisitivy(false, View.GONE);
									}else {
										mListview.setfootvisitivy(true, View.VISIBLE);
									}
								}
							}else {
								// An empty body ends paging: load-more is disabled until the next
								// refresh re-enables it.
								loadingDialog.dismiss();
								new ToastUtils().showToast(MessageActivity.this, "没有更多消息");
								p=1;
								mListview.setPullLoadEnable(false);
								mListview.stopRefresh();
								mListview.stopLoadMore();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}else {
						loadingDialog.dismiss();
						new ToastUtils().showToast(MessageActivity.this, "没有更多消息");
						p=1;
						mListview.setPullLoadEnable(false);
						mListview.stopRefresh();
						mListview.stopLoadMore();
					}

				}
			};
			// The uid falls back to an empty string when none is stored.
			SharedPreferences sf = getSharedPreferences("uid", 0);
			String Uid = sf.getString("uid", "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			map.put("type", str);
			map.put("num", "10");
			// This local shadows the field p; it only carries the requested page into the form.
			String p = String.valueOf(page);
			map.put("p",p);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.MESSAGE_SON, listener, map);
			Log.e("VolleyUtil", "===="+Constant.DOMAIN_NAME+Constant.MESSAGE_SON);
		}
	}

	@Override
	public void onRefresh() {
		// The 2000 ms delay keeps the pull header visible before the list is cleared and reloaded.
		mListview.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String str = format.format(curDate);
				mListview.setRefreshTime(str);
				// Clearing and notifying first keeps the adapter from showing stale rows while
				// page 0 loads.
				listInfo.clear();
				adapter.notifyDataSetChanged();
				p = 1;
				mListview.setPullLoadEnable(true);
				initData(0);
				// Runs after initData because initData only dismisses its dialog when offline;
				// this stops the pull header and footer and tells the user.
				if (!NetWorkUtil.isNetworkConnected(MessageActivity.this)) {
					mListview.stopLoadMore();
					mListview.stopRefresh();
					new ToastUtils().showToast(MessageActivity.this, "未连接至网络");
				}
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so p always equals the page just asked for.
		p++;
		initData(p);
		Log.e("p ===", ""+p);
		// Same delayed offline check as refresh, since an offline initData never stops the footer
		// spinner.
		mListview.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!NetWorkUtil.isNetworkConnected(MessageActivity.this)) {
					mListview.stopLoadMore();
					mListview.stopRefresh();
					new ToastUtils().showToast(MessageActivity.this, "未连接至网络");
				}
			}
		}, 2000);
	}
	
	/**
	 * Reads listInfo and str from the enclosing activity, so rows reflect whatever the listener
	 * last appended.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of calling findViewById
			// again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.message_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.link = (TextView) convertView.findViewById(R.id.tv_link);
				viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			}else{  
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NoteListInfo2 info2 = listInfo.get(position);
			// The sender label is fixed for every row.
			viewHolder.title.setText("系统管理员");
			viewHolder.content.setText(info2.getContent());
			viewHolder.time.setText(info2.getTime());
			final String links = info2.getLink();
			// In mode "1" the link text is the URL itself. Otherwise the remark is shown, though a
			// click still opens the link.
			if ("1".equals(str)) {
				viewHolder.link.setText(links);
				viewHolder.link.setTextColor(Color.BLUE);
				// An empty image URL falls back to a mode-specific drawable, which also overwrites
				// any image left on a recycled row.
				if (!"".equals(info2.getImageurl())) {
					imageLoader.displayImage(info2.getImageurl(), viewHolder.image, MyApp.options);
				}else {
					viewHolder.image.setImageResource(R.drawable.kefuxiaoxi);
				}
			}else {
				viewHolder.link.setText(info2.getremark());
				viewHolder.link.setTextColor(Color.GRAY);
				if (!"".equals(info2.getImageurl())) {
					imageLoader.displayImage(info2.getImageurl(), viewHolder.image, MyApp.options);
				}else {
					viewHolder.image.setImageResource(R.drawable.tixianxiaoxi);
				}
			}
			// The listener is set on every bind so a recycled row opens its current link, and an
			// empty link makes the click do nothing.
			viewHolder.link.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!"".equals(links)) {
						Intent intent = new Intent(MessageActivity.this, AgreementWebviewtActivity.class);
						intent.putExtra("link", links);
						startActivity(intent);
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's views; an instance is created per inflated row and stored as its tag.
	 */
	public class ViewHolder{
		ImageView image;
		TextView title;
		TextView time;
		TextView link;
		TextView content;
	}
	
}
