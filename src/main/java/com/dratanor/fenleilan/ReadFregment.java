/*
 * Shows a ranking list of articles fetched once from the server with type "2" and lets the user
 * open or share any row. Tapping a row passes that article's fields to WebViewActivity. Tapping a
 * row's share text runs a fixed chain: initUrl asks the server for a share link and decrypts it,
 * initShare downloads and possibly shrinks the thumbnail on a worker thread, then back on the UI
 * thread is_Share checks network and storage permission before pengyou_Share hands title, link and
 * bitmap to the sharing helpers. The response callbacks and this chain share state through the
 * fields mArticleList, mBitmap and mShareUrl_other.
 */
package com.dratanor.fenleilan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

public class ReadFregment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Filled only by the initData response; the adapter and onItemClick read it by position.
	 */
	private ArrayList<ArticleInfo> mArticleList=new ArrayList<ArticleInfo>();
	private XListView mListview;
	private MyAdapter mMyAdapter;
	/**
	 * Written by the download thread in initShare, replaced by the bundled logo in is_Share when
	 * still null, then passed to the share calls; it keeps the last shared image between shares.
	 */
	private Bitmap mBitmap;
	/**
	 * Set from the decrypted server reply in initUrl just before initShare runs, so pengyou_Share
	 * always sees the link of the most recent share request.
	 */
	private String mShareUrl_other="";
	/**
	 * Created on the first share that has an image URL and reused for later ones.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.list_item, null);
		mListview=(XListView) layout.findViewById(R.id.xlv_article);
		// With pull-to-refresh and load-more both off, the list is loaded only by the initData
		// call below.
		mListview.setview(null, false, false);
		mListview.setPullRefreshEnable(false);
		mListview.setPullLoadEnable(false);
		mListview.setOnItemClickListener(this);
		mMyAdapter=new MyAdapter();
		mListview.setAdapter(mMyAdapter);
		// The request is asynchronous, so the list starts empty and fills when the response
		// arrives.
		initData("2");
		return layout;
	}
	
	private void initShare(final String mTitle, final String mContent, final String mImagUrl ) {
		// A null image URL ends the share here: no dialog, no download, no share.
		if (mImagUrl!=null) {
			if (loadingDialog==null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			loadingDialog.show();
			// Taken on the UI thread so the worker thread can read display metrics through it.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
				@Override
				public void run() {
					mBitmap = ShareUtil.downloadBitmap(mImagUrl);
					Log.e("mImagUrl =========",""+mImagUrl);
					DisplayMetrics dm = new DisplayMetrics();   
					//获取屏幕信息
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;
					if (mBitmap!=null) {
						int width = mBitmap.getWidth();
						int height = mBitmap.getHeight();
						// Shrinks to one third on each side when wider than the screen or taller
						// than half of it; e.g. 1200x900 on a 1080x1920 screen gives 400x300, and
						// 600x1000 gives 200x333 because 1000 > 960.
						if (width> screenWidth || height>screenHeight/2) {
							mBitmap=zoomBitmap(mBitmap, width/3, height/3);
						}
					}
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The dialog is dismissed first, so it closes even when the fragment
							// has detached and sharing is skipped.
							loadingDialog.dismiss();
							if (getActivity() == null) {
								return;
							}
							if (is_Share()) {
								pengyou_Share(mTitle, mContent);
							}
						}
					});
				}
			}).start();
		}
	}
	
	 /**
	  * Scales by target over actual size on each axis; for a 1200-wide bitmap and width 400 the
	  * factor is 400/1200 ≈ 0.333. The result is a new filtered bitmap, and the input is left as
	  * it is.
	  */
	 public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
	        int w = bitmap.getWidth();
	        int h = bitmap.getHeight();
	        Matrix matrix = new Matrix();
	        float scaleWidht = ((float) width / w);
	        float scaleHeight = ((float) height / h);
	        matrix.postScale(scaleWidht, scaleHeight);
	        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	        return newbmp;
	    }
	 
	    
	public void pengyou_Share(String mTitle, String mContent) {
		// Sharing goes on only when the helper reports the target package available.
		boolean  isAvaiable =Sharing_tools.isShareAvaiable(getActivity(), "com.tencent.mm", "请安装微信",Constant.WEIXIN);
		if (isAvaiable) {
			boolean installation_app = Sharing_tools.Installation_APP(getActivity());
			if (installation_app) {
				// With the helper's installation check true, a custom share of type 1 is used;
				// otherwise the share activity gets the title with a fixed trailing line appended.
				Sharing_tools.CustomShare(getActivity(),1 ,mTitle, mShareUrl_other,mContent,mBitmap);
			} else {
				Sharing_tools.startShareActivity2(getActivity(),mTitle+"\r\n「点击查看更多↓↓↓」\r\n",mContent, mShareUrl_other, mBitmap, null, null, null);
			}
			// The analytics event is sent after either share branch.
			MobclickAgent.onEvent(getActivity(), "WZ_share", "文章分享到朋友圈");
		}
	}
	
/**
 * Returns true only when the network is connected and storage write permission is granted.
 * Otherwise it shows a toast or asks for the permission with request code 12 and returns false, so
 * the caller skips this share and the user must tap share again.
 */
public boolean is_Share() {
	boolean checkPermission ;
	if (!NetWorkUtil.isNetworkConnected(getActivity())) {
		new ToastUtils().showToast(getActivity(), "未连接至网络");
		checkPermission = false;
	}else {
		PermissionHelper mPermissionHelper = new PermissionHelper(getActivity());
		checkPermission= mPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!checkPermission) {
			mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
			checkPermission = false;
		}else {
			if (mBitmap==null) {
				// Falls back to the bundled logo when the download gave no bitmap.
				mBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			}
			checkPermission = true ;
		}
	}
	return checkPermission;
	
}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// List positions are one ahead of mArticleList, so row position 1 reads index 0.
		ArticleInfo articleInfo = mArticleList.get(position-1);
		// Every field the web page needs is passed as an extra, so the opened activity does not
		// fetch the article again.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("title", articleInfo.getTitle());
		intent.putExtra("content", articleInfo.getContent());
		intent.putExtra("htmlUrl", articleInfo.getHtmlUrl());
		intent.putExtra("t_img", articleInfo.getT_img());
		intent.putExtra("shareNum", articleInfo.getShareNum());//分享次数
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
	
	
	class MyAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() {
			if(mArticleList.size() == 0) {
				return 0;
			}else {
				return mArticleList.size(); //返回数组的长度
			}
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
		
			SearchRecordHolder viewHolder;
			
			// New rows get a holder stored in the view's tag; recycled rows reuse it and skip the
			// findViewById calls.
			if(convertView == null) {
				viewHolder = new SearchRecordHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_item, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_share= (TextView) convertView.findViewById(R.id.tv_share);
				viewHolder.tv_source= (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.imag_thumb=(ImageView) convertView.findViewById(R.id.imag_thumb);
				convertView.setTag(viewHolder); //设置一个标签
			}else {
				viewHolder = (SearchRecordHolder) convertView.getTag();
			}
			
			// Copied into finals so this row's click listener shares the article the row shows
			// now.
			final String id=mArticleList.get(position).getArticleID();
			final String url=mArticleList.get(position).getShareHtml();
			final String title=mArticleList.get(position).getTitle();
			final String content=mArticleList.get(position).getContent();
			final String img=mArticleList.get(position).getThumbImagUrl();
			
			//根据position得到列表中对应位置的数据
			Glide.with(getActivity()).load(img).into(viewHolder.imag_thumb);
			viewHolder.tv_title.setText(title);
			viewHolder.tv_source.setText(mArticleList.get(position).getSource()+"  " +mArticleList.get(position).getCreate_time());
			// The listener is set again on every bind, so a recycled row never keeps the previous
			// article's listener.
			viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						initUrl(id ,url, title, content, img);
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

	private void initData(String type) {
		// The user id comes from the "uid" preferences file and is empty when none was saved.
		String Uid = getActivity().getSharedPreferences("uid", getActivity().MODE_PRIVATE).getString("uid", "");
		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("阅读榜列表", "" + arg0);
				JSONObject data;
				try {
					data = new JSONObject(arg0);
					// A missing "data" or "body" throws JSONException, caught below, before the
					// list is cleared, so the old rows stay.
					JSONObject  dataObject = data.getJSONObject("data");
					if (dataObject!=null) {
						JSONArray jsonArray = dataObject.getJSONArray("body");
						// Cleared only after the body array is found, so a parsed reply replaces
						// the list rather than appending to it.
						mArticleList.clear();
						if (jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// optString gives "" and optInt gives 0 for missing keys, so
								// absent fields never abort the loop.
								String title=jsonObject.optString("title");
								String content=jsonObject.optString("content");
								String read=jsonObject.optString("view");
								String share=jsonObject.optString("share");
								String price=jsonObject.optString("price");
								String cover_img=jsonObject.optString("cover_img");
								String sharetime=jsonObject.optString("sharetime");
								String Html5Url=jsonObject.optString("Html5Url");
								String shareHtml=jsonObject.optString("share_url");
								String articleID=jsonObject.optString("doc_id");
								String t_img=jsonObject.optString("t_img");
								String id=jsonObject.optString("id");
								String type=jsonObject.optString("type");
								String zhiding=jsonObject.optString("position");
								String create_time = jsonObject.optString("create_time");
								String ext_prcie = jsonObject.optString("ext_prcie");
								String new_test_share_url=jsonObject.optString("new_test_share_url");
								int ext_cash_show=jsonObject.optInt("ext_cash_show");
								String ext_view_show=jsonObject.optString("ext_view_show");
								String urls=jsonObject.optString("urls");
								String source=jsonObject.optString("source");
								int view_soft=jsonObject.optInt("view_soft");
								double cumulative_money = jsonObject.optDouble("cumulative_money");
								double total_money = jsonObject.optDouble("total_money");

								mArticleList.add(new ArticleInfo(id, view_soft, cover_img, title, content, price, read, share, Html5Url, sharetime,create_time, "", type,zhiding,shareHtml,articleID,t_img,ext_prcie,ext_cash_show,ext_view_show,new_test_share_url,urls,source,cumulative_money,total_money));
							}
						}
					}
					// The adapter is told to refresh only when at least one article was parsed.
					if (mArticleList.size()>0) {
						mMyAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id",Constant.SMI);
		map.put("check_uid", Uid);
		map.put("type", type);
		String url = Constant.DOMAIN_NAME + Constant.GET_RANKING;
		VolleyUtil.getDefaultVolleyUtil().TestLoad(url, listener_Reward, map);
	}
	
	/**
	 * Posts the article id and share page URL; the reply's data.body.app_share_other_url is
	 * decrypted into mShareUrl_other before initShare starts the image step. Any exception, from a
	 * missing field or from decryption, is logged and stops this share.
	 */
	private void initUrl(String mArticleID, String mShareHtmlUrl,final String title, final String content, final String img ) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("NEW URL ===", "" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					JSONObject jsonObjectbody = jsonObjectData.getJSONObject("body");
					String HtmlUrl_other = jsonObjectbody.getString("app_share_other_url");
					// 解密
					String key = "YOUR_DES_KEY";
					DES crypt = new DES(key);
					mShareUrl_other = crypt.decrypt(HtmlUrl_other);
					Log.e("mShareUrl_other ====", "" + mShareUrl_other);
					initShare(title,content, img);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", mArticleID);
		map.put("goto_share_ur", mShareHtmlUrl);
		map.put("version", "new");
		map.put("device_id", Constant.SMI);
		String url = Constant.DOMAIN_NAME + Constant.SHARE_URL;
		VolleyUtil.getDefaultVolleyUtil().TestLoad(url, listener, map);

	}
}
