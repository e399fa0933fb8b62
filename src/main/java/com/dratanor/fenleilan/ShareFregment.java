/*
 * Shows a server-ranked list of articles and lets the user open one in a web view or share it.
 * onCreateView builds the list, and initData fetches the rows with the device id, the stored uid
 * and type "1", then fills mArticleList from data.body and refreshes the adapter. A row's share
 * button starts a chain: initUrl fetches and decrypts a share link into mShareUrl_other, initShare
 * downloads and shrinks the thumbnail into mBitmap off the main thread, and then is_Share and
 * pengyou_Share run on the UI thread. mShareUrl_other and mBitmap are fields shared by these
 * steps, so each share overwrites the previous one's values.
 */
package com.dratanor.fenleilan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.PermissionHelper;
import com.example.dratanor.ShareUtil;
import com.example.dratanor.Sharing_tools;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.ArticleInfo;
import com.dratanor.webactivity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that taps on list rows reach onItemClick.
 */
public class ShareFregment extends Fragment implements AdapterView.OnItemClickListener {
	private XListView mListview;
	private MyAdapter mMyAdapter;
	/**
	 * Backs the adapter and is written only by initData's response, which clears it before
	 * refilling, so rows never accumulate across loads.
	 */
	private ArrayList<ArticleInfo> mArticleList = new ArrayList<ArticleInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.list_item, null);
		mListview = (XListView) layout.findViewById(R.id.xlv_article);
		//设置无数据时显示的控件
		mListview.setview(null,false,false);
		//设置下拉刷新
		mListview.setPullRefreshEnable(false);
		//设置上拉加载
		mListview.setPullLoadEnable(false);
		// onItemClick subtracts one from the position it receives before indexing mArticleList.
		mListview.setOnItemClickListener(this);
		mMyAdapter = new MyAdapter();
		mListview.setAdapter(mMyAdapter);
		// The load is asynchronous, so the list shows no rows until the response arrives.
		initData("1");
		return layout;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches return the list size, so the row count is simply the article count,
			// zero when nothing has loaded.
			return mArticleList.size() == 0 ? 0 : mArticleList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick reads mArticleList directly
			// and does not use them.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchRecordHolder viewHolder;
			// A fresh row inflates its layout and caches its views in the tag, and a recycled row
			// reuses that holder instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new SearchRecordHolder();
				convertView =  getActivity().getLayoutInflater().inflate(R.layout.list_item_item, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.imag_thumb = (ImageView) convertView.findViewById(R.id.imag_thumb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SearchRecordHolder) convertView.getTag();
			}
	
			// Captured as finals so the share listener built for this row shares this row's
			// article; each getView call replaces the listener, so recycled rows do not keep stale
			// data.
			final String id = mArticleList.get(position).getArticleID();
			final String url = mArticleList.get(position).getShareHtml();
			final String title = mArticleList.get(position).getTitle();
			final String content = mArticleList.get(position).getContent();
			final String img = mArticleList.get(position).getThumbImagUrl();
			Glide.with(ShareFregment.this.getActivity()).load(img).into(viewHolder.imag_thumb);
			viewHolder.tv_title.setText(title);
			// Source and creation time are shown on one line, separated by two spaces.
			viewHolder.tv_source.setText(mArticleList.get(position).getSource()+"  "+mArticleList.get(position).getCreate_time());
			viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sharing needs a server-issued link first, so the click goes through initUrl,
					// which calls initShare only after that link is decrypted.
					initUrl(id,url,title,content,img);
					
				}
			});
			return convertView;
		}

	}

	public class SearchRecordHolder {
		TextView tv_title;
		TextView tv_share;
		TextView tv_source;
		ImageView imag_thumb;
	}

	/**
	 * Created lazily on the first share and reused by later ones.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Starts empty and is set by initUrl's response before initShare runs; pengyou_Share passes it
	 * as the shared link.
	 */
	private String mShareUrl_other = "";
	/**
	 * Nothing happens at all, with no dialog and no share, when mImagUrl is null. The Activity is
	 * captured before the thread starts because getActivity can return null once the fragment
	 * detaches.
	 */
	private void initShare(final String mTitle,final String mContent,final String mImagUrl) {

		if (mImagUrl != null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			loadingDialog.show();
			final Activity activity = getActivity();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The download runs on a worker thread because Android forbids network I/O on
					// the main thread.
					mBitmap = ShareUtil.downloadBitmap(mImagUrl);
					Log.e("mImagUrl =========", "" + mImagUrl);

					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;
					if (mBitmap != null) {
						int width = mBitmap.getWidth();
						int height = mBitmap.getHeight();
						// Example on a 1080x1920 screen: a 1200x800 image exceeds the width and
						// becomes 400x266, and a 900x1000 image exceeds half the height (960) and
						// becomes 300x333. Both sides are always divided by three, however far the
						// image oversteps.
						if (width > screenWidth || height > screenHeight / 2) {
							mBitmap = zoomBitmap(mBitmap, width / 3, height / 3);
						}
					}

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The dialog is dismissed before the detach check so that it closes
							// even when the fragment is gone.
							loadingDialog.dismiss();
							if (getActivity() == null) {
								return;
							}
							boolean isShare = is_Share();
							if (isShare) {
								pengyou_Share(mTitle,mContent);
							}
						}
					});

				}
			}).start();
		}
	}
	/**
	 * Scales by w/width and h/height through a Matrix, with filtering on. For example, 1200x800 to
	 * 400x266 gives factors of about 0.333 and 0.3325, and integer division in the caller can
	 * shift the aspect ratio slightly.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}
	/**
	 * Written by the worker thread in initShare and by the logo fallback in is_Share, and read by
	 * pengyou_Share on the UI thread after runOnUiThread.
	 */
	private Bitmap mBitmap;
	public void pengyou_Share(String mTitle,String mContent) {
		// Checks the package com.tencent.mm with Sharing_tools; the analytics event below is
		// recorded only when this check passes.
		boolean b = Sharing_tools.isShareAvaiable(getActivity(), "com.tencent.mm", "请安装微信",Constant.WEIXIN);
		if (b) {
			// Installation_APP picks the path: CustomShare with mode 1, or otherwise
			// startShareActivity2 with two extra lines appended to the title.
			boolean Installation = Sharing_tools.Installation_APP(getActivity());
			if (Installation) {
				Sharing_tools.CustomShare(getActivity(), 1, mTitle, mShareUrl_other, mContent, mBitmap);
			} else {
				Sharing_tools.startShareActivity2(getActivity(), mTitle+"\r\n"+"「点击查看更多↓↓↓」"+"\r\n", mContent, mShareUrl_other, mBitmap, null,null,null);
			}

			MobclickAgent.onEvent(getActivity(), "WZ_share", "文章分享到朋友圈");
		}
	}
	/**
	 * Gates the share. When offline it toasts and returns false. When storage permission is
	 * missing it requests it with code 12 and returns false, so the user must tap share again.
	 * Otherwise it substitutes the app logo when the download produced no bitmap and returns true.
	 */
	public boolean is_Share() {
		boolean type = true;
		boolean is_network = NetWorkUtil.isNetworkConnected(getActivity());
		if (!is_network) {
			new ToastUtils().showToast(getActivity(), "未连接至网络");
			type = false;
			return type;
		}
		PermissionHelper mPermissionHelper = new PermissionHelper(getActivity());
		boolean b = mPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!b) {
			mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
			type = false;
			return type;
		} else {
			if (mBitmap == null) {
				mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			}

		}
		return type;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifted by one to match onItemClick's positions to mArticleList indices; position 1
		// opens the first article.
		ArticleInfo articleInfo = mArticleList.get(position - 1);
		// Passes the article's fields as named extras, so the receiving activity needs no further
		// lookup.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("title", articleInfo.getTitle());
		intent.putExtra("content", articleInfo.getContent());
		intent.putExtra("htmlUrl", articleInfo.getHtmlUrl());
		intent.putExtra("t_img", articleInfo.getT_img());
		intent.putExtra("shareNum", articleInfo.getShareNum());
		intent.putExtra("shareHtmlUrl", articleInfo.getShareHtml());
		intent.putExtra("imagUrl", articleInfo.getThumbImagUrl());
		intent.putExtra("priceUnit", articleInfo.getPriceUnit());
		intent.putExtra("articleID", articleInfo.getArticleID());
		intent.putExtra("ID", articleInfo.getId());
		intent.putExtra("type", articleInfo.getType());
		intent.putExtra("View_soft", articleInfo.getView_soft());
		intent.putExtra("cumulative_money", articleInfo.getCumulative_money());
		intent.putExtra("total_money", articleInfo.getTotal_money());
		intent.putExtra("create_time", articleInfo.getCreate_time());
		intent.putExtra("ext_prcie", articleInfo.getExt_prcie());
		intent.putExtra("new_test_share_url", articleInfo.getNew_test_share_url());
		startActivity(intent);
	}
	private void initData(String type) {

		// The uid is read from the "uid" preferences file and is an empty string when none has
		// been saved.
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("uid", Context.MODE_PRIVATE);
		final String Uid = mSharedPreferences.getString("uid", "");

		Response.Listener<String> listener_Reward = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("分享榜列表", ""+response);
				try {
					JSONObject data = new JSONObject(response);
					// getJSONObject and getJSONArray throw JSONException when a key is missing;
					// the catch below then leaves the previous list untouched.
					JSONObject dataObject = data.getJSONObject("data");
					if (dataObject != null) {
						JSONArray jsonArray = dataObject.getJSONArray("body");
						mArticleList.clear();
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// The opt getters never throw: missing strings become "", missing
								// ints become 0 and missing doubles become NaN.
								String title = jsonObject.optString("title");
								String content = jsonObject.optString("content");
								String read = jsonObject.optString("view");
								String share = jsonObject.optString("share");
								String price = jsonObject.optString("price");
								String cover_img = jsonObject.optString("cover_img");
								String sharetime = jsonObject.optString("sharetime");
								String Html5Url = jsonObject.optString("Html5Url");
								String shareHtml = jsonObject.optString("share_url");
								String articleID = jsonObject.optString("doc_id");
								String t_img = jsonObject.optString("t_img");
								String id = jsonObject.optString("id");
								String type = jsonObject.optString("type");
								String zhiding = jsonObject.optString("position");
								String create_time = jsonObject.optString("create_time");
								String ext_prcie = jsonObject.optString("ext_prcie");
								String new_test_share_url = jsonObject.optString("new_test_share_url");
								int ext_cash_show = jsonObject.optInt("ext_cash_show");
								String ext_view_show = jsonObject.optString("ext_view_show");
								String urls = jsonObject.optString("urls");
								String source = jsonObject.optString("source");
								int view_soft = jsonObject.optInt("view_soft");
								double cumulative_money = jsonObject.optDouble("cumulative_money");
								double total_money = jsonObject.optDouble("total_money");
								
								// The empty string fills one constructor slot that this response
								// does not supply.
								mArticleList.add(new ArticleInfo(id, view_soft,cover_img, title, content, price, read, share, Html5Url,
										sharetime, create_time, "", type, zhiding, shareHtml, articleID, t_img,
										ext_prcie,ext_cash_show,ext_view_show,new_test_share_url,urls,source,cumulative_money,total_money));
								}
						}
					}
					if (mArticleList.size() > 0) {
						mMyAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		Map<String, String> map = new HashMap<>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		map.put("type", type);
		// The request is built by VolleyUtil.TestLoad, and the list updates only through
		// listener_Reward.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.GET_RANKING, listener_Reward, map);

	}
	/**
	 * Asks the server for this article's share link, sending the article id, its share page and
	 * version "new". The link comes back encrypted in data.body.app_share_other_url.
	 */
	private void initUrl(final String mArticleID, final String mShareHtmlUrl,final String title,final String content,final String img) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("NEW URL ===", "" + response);
				try {
					JSONObject data = new JSONObject(response);
					JSONObject mJSONObject = data.getJSONObject("data");
					JSONObject body = mJSONObject.getJSONObject("body");
					String HtmlUrl_other = body.getString("app_share_other_url");
					final String key = "YOUR_DES_KEY";
					DES crypt = new DES(key);
					// Any failure here, whether a missing field or a failed decrypt, lands in the
					// catch, so no share starts and mShareUrl_other keeps its earlier value.
					mShareUrl_other = crypt.decrypt(HtmlUrl_other);

					Log.e("mShareUrl_other ====", "" + mShareUrl_other);
					// Called only after the decrypted link is stored, so pengyou_Share never reads
					// a link from before this request.
					initShare(title,content,img);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		Map<String, String> map = new HashMap<>();
		map.put("id", mArticleID);
		map.put("goto_share_ur", mShareHtmlUrl);
		map.put("version", "new");
		map.put("device_id", Constant.SMI);
		// The listener above handles the server's answer asynchronously.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.SHARE_URL, listener, map);

	}
}
