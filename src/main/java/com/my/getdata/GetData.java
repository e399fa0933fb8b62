/*
 * Drives a share flow. Get_Share_Way sends the share type and device id, reads the reply's title
 * and share_model, loads the bitmap that model needs through Bitm_Utils, checks storage permission
 * and then hands off by type to one of three share methods. All state lives in static fields: the
 * request callback fills them and the share methods read them. So the constructor must set
 * mContext before any static method runs, and the share methods expect Get_Share_Way to have set
 * mShare_model and the bitmaps first. getIncome separately fetches the user's income, draws it
 * onto a stored image and reuses the result for twenty seconds.
 */
package com.my.getdata;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.example.dratanor.AddWatermarkUtil;
import com.example.dratanor.Bitm_Utils;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.PermissionHelper;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.Sharing_tools;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GetData {
	/**
	 * Assigned only by the constructor and read by every static method; ShareQQ casts it to
	 * Activity for model 0, so it must be an Activity there.
	 */
	private static Context mContext;
	/**
	 * Shown by Get_Share_Way before the request; dismissed by a share method or by an early return
	 * in the callback.
	 */
	private static LoadingDialog	mLoadingDialog;
	private static Bitmap mBitmap;
	/**
	 * Income image saved under the key drawTextToBitmap by getIncome; used by share model 6.
	 */
	private static Bitmap mBitmap_sun;
	private static Bitmap mBitmap_posters;
	private static Bitmap mBitmap_code;
	private static Tencent mTencent;
	/**
	 * Share target from the caller; it is sent to the server and switched on once the reply
	 * arrives.
	 */
	private static String mType = "";
	private static String mTitle = "";
	private static String mContent = "";
	private static String mUrl = "";
	private static String mUrl_QQ = "";
	private static String mPic_Url = "";
	/**
	 * Share model chosen by the server; the callback handles "0" through "6", and each share
	 * method switches on it to decide what to send.
	 */
	private static String mShare_model = "";
	
	/**
	 * Sets the shared static context, so construct one instance before calling any static method.
	 */
	public GetData(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Without a network it only shows a toast. Otherwise it shows the dialog, loads saved links
	 * and text and sends the request; the rest runs asynchronously in the listener.
	 */
	public static void Get_Share_Way(String type) {
		mType = type;
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			new ToastUtils().showToast(mContext,"网络不给力");
		} else {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
			// Links, image URL and description come from local storage; only title and share_model
			// come from the reply.
			mUrl = SP_Utils.readURL(mContext, "daily_shoutu_url");
			mUrl_QQ = SP_Utils.readURL(mContext, "qq_link");
			mPic_Url = SP_Utils.readURL(mContext, "sdk_img");
			mContent = SP_Utils.readURL(mContext, "description");
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
						Log.e("分享方式 ===", response);
						// When isSucceedObject returns null, the callback does nothing further.
						JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext, response);
						try {
							if (dataObject != null) {
								JSONObject body = dataObject.getJSONObject("body");
								mTitle = body.optString("title");
								mShare_model = body.optString("share_model");
								// page is 1 to 3 and picks the poster key mrp1, mrp2 or mrp3; for
								// example, nextInt returning 2 gives mrp3.
								final int page = new Random().nextInt(3) + 1;
								// An early return in these cases dismisses the loading dialog
								// first, because otherwise only the share methods dismiss it.
								switch (mShare_model) {
								case "0"://官方宣传
									// Model 0 falls back to the app logo when no saved bitmap
									// exists, so it never returns early.
									mBitmap = Bitm_Utils.getBitmap(mContext, "sdk_bitmap");
									if (mBitmap == null) {
										mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
									}
									break;
								case "1"://海报
									// Models 1, 4 and 5 all need a saved poster; a missing one
									// ends the flow without sharing.
									mBitmap_posters = Bitm_Utils.getBitmap(mContext, "mrp" + page);
									if (mBitmap_posters == null) {
										mLoadingDialog.dismiss();
										return;
									}
									break;
								// The link model needs no bitmap.
								case "2"://链接
									break;
								case "3"://二维码
									mBitmap_code = Bitm_Utils.getBitmap(mContext, "twocode");
									if (mBitmap_code == null) {
										mLoadingDialog.dismiss();
										return;
									}
									break;
								case "4"://每日收徒
									mBitmap_posters = Bitm_Utils.getBitmap(mContext, "mrp" + page);
									if (mBitmap_posters == null) {
										mLoadingDialog.dismiss();
										return;
									}
									break;
								case "5"://晒一晒
									mBitmap_posters = Bitm_Utils.getBitmap(mContext, "mrp" + page);
									if (mBitmap_posters == null) {
										mLoadingDialog.dismiss();
										return;
									}
									break;
								case "6":
									// Model 6 uses the income image that getIncome saved.
									mBitmap_sun = Bitm_Utils.getBitmap(mContext, "drawTextToBitmap");
									if (mBitmap_sun == null) {
										mLoadingDialog.dismiss();
										return;
									}
									break;
								}
								// When permission is missing, is_Share asks for it and returns
								// false, so no share method runs for this reply.
								if (is_Share()) {
									switch (mType) {
									case "1"://微信
										weixin_Share();
										MobclickAgent.onEvent(mContext, "ZT_share", "招徒分享微信");
										break;
									case "2"://朋友圈
										pengyou_Share();
										MobclickAgent.onEvent(mContext, "ZT_share", "招徒分享朋友圈");
										break;
									case "3"://qq
										ShareQQ();
										break;
									case "4"://晒每日收徒朋友圈
										pengyou_Share();
										MobclickAgent.onEvent(mContext, "ZT_share", "每日收徒分享朋友圈");
										// Types 4, 5 and 6 also set a flag in Constant after
										// starting the share.
										Constant.is_my_open = true;
										break;
									case "5"://晒一晒
										pengyou_Share();
										MobclickAgent.onEvent(mContext, "ZT_share", "晒一晒分享朋友圈");
										Constant.is_posters_open = true;
										break;
									case "6"://晒一晒微信好友
										weixin_Share();
										MobclickAgent.onEvent(mContext, "ZT_share", "晒一晒分享微信好友");
										Constant.is_posters_open = true;
										break;
									}
								}
							}
						} catch (JSONException e) {}
				}
			};
			// The device id in Constant.SMI is the one getIncome last loaded from preferences.
			Map<String, String> params = new HashMap<String, String>();
			params.put("device_id", Constant.SMI);
			params.put("type", mType);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.GET_SHARE_WAY, listener, params);
		}
	}
	
	//判断是否有存储权限，没有则申请
	public static boolean is_Share() {
		// Checks WRITE_EXTERNAL_STORAGE; if it is missing, asks for it with request code 12 and
		// returns false without waiting for the answer.
		PermissionHelper mPermissionHelper = new PermissionHelper(mContext);
		boolean hasPermission = mPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!hasPermission) {
			mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
			return false;
		} else {
			return true;
		}
	}
	
	//微信分享
	public static void weixin_Share() {
		// Runs only if isShareAvaiable accepts the package com.tencent.mm, and only then is the
		// dialog dismissed.
		if (Sharing_tools.isShareAvaiable(mContext, "com.tencent.mm", "请安装微信", Constant.WEIXIN)) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			switch (mShare_model) {
			case "0":
				// Model 0 calls CustomShare with 0 here, where pengyou_Share passes 1, or falls
				// back to a plain title-and-link share when Installation_APP fails.
				if (Sharing_tools.Installation_APP(mContext)) {//判断是否安装了微信版本
					Sharing_tools.CustomShare(mContext, 0, mTitle, mUrl, mContent, mBitmap);
				} else {
					Sharing_tools.startShareActivity(mContext, mTitle, mUrl);
				}
				break;
			case "1":
				Sharing_tools.startShareActivity2(mContext, mBitmap_posters);
				// Only the poster model is reported through countShare here.
				countShare();
				break;
			case "2":
				Sharing_tools.startShareActivity(mContext, mTitle, mUrl);
				break;
			case "6"://晒一晒微信好友
				Sharing_tools.startShareActivity2(mContext, mBitmap_sun);
				break;
			}
		}
	}
	
	//朋友圈分享
	public static void pengyou_Share() {
		if (Sharing_tools.isShareAvaiable(mContext, "com.tencent.mm", "请安装微信", Constant.WEIXIN)) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			// The poster layout bitmaps are decoded on every call; models 2, 3 and 6 pass null in
			// their place.
			Bitmap mBitmap1 = BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.drawable.posters_01));
			Bitmap mBitmap2 = BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.drawable.posters_02));
			Bitmap Vx_bitmap = Bitm_Utils.getBitmap(mContext, "wxsr_bitmap");
			switch (mShare_model) {
			case "0"://官方宣传
				if (Sharing_tools.Installation_APP(mContext)) {//判断是否安装了微信版本
					Sharing_tools.CustomShare(mContext, 1, mTitle, mUrl, mContent, mBitmap);
				} else {
					// Without the required app version, model 0 shares a random saved poster
					// instead, and ends silently if none is saved.
					int page = new Random().nextInt(3)+1;
					mBitmap_posters = Bitm_Utils.getBitmap(mContext, "mrp" + page);
					if (mBitmap_posters == null) {
						return;
					} else {
						Sharing_tools.startShareActivity2(mContext, mTitle, mContent, mUrl, mBitmap_posters, mBitmap2, Vx_bitmap, mBitmap1);
					}
				}
				break;
			case "1"://海报
				// Model 1 sends the poster with empty text fields, while models 4 and 5 include
				// title and content.
				Sharing_tools.startShareActivity2(mContext, "", "", "", mBitmap_posters, mBitmap2, Vx_bitmap, mBitmap1);
				countShare();
				break;
			case "2"://链接
				Sharing_tools.startShareActivity2(mContext, mTitle, mContent, mUrl, null, null, null, null);
				break;
			case "3"://二维码
				Sharing_tools.startShareActivity2(mContext, mTitle, mContent, "", mBitmap_code, null, null, null);
				break;
			case "4"://每日收徒 朋友圈
				Sharing_tools.startShareActivity2(mContext, mTitle, mContent, "", mBitmap_posters, mBitmap2, Vx_bitmap, mBitmap1);
				countShare();
				break;
			case "5"://晒一晒 朋友圈
				Sharing_tools.startShareActivity2(mContext, mTitle, mContent, mUrl, mBitmap_posters, mBitmap2, Vx_bitmap, mBitmap1);
				countShare();
				break;
			case "6"://晒一晒 朋友圈
				Sharing_tools.startShareActivity2(mContext, "", "", "", mBitmap_sun, null, null, null);
				break;
			}
		}
	}
	
	//qq分享
	public static void ShareQQ() {
		if (Sharing_tools.isShareAvaiable(mContext, "com.tencent.mobileqq", "请安装QQ", Constant.QQ)) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			switch (mShare_model) {
			case "0":
				// The Tencent instance is created on first use and reused by later shares.
				if (mTencent == null) {
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
				}
				Bundle params = new Bundle();
				params.putString("title", mTitle);// 标题
				params.putString("summary", mContent);// 摘要
				params.putString("imageUrl", mPic_Url);// 图片链接
				params.putString("targetUrl", mUrl_QQ);// 分享后链接
				// Results arrive on qqShareListener.
				mTencent.shareToQQ((Activity)mContext, params, qqShareListener);
				break;
			case "1":
				Sharing_tools.startQQShareActivity2(mContext, mBitmap_posters);
				countShare();
				break;
			case "2":
				Sharing_tools.startQQShareActivity(mContext, mTitle, mUrl_QQ);
				break;
			}
		}
	}
    
    /**
     * Shared listener for shareToQQ; each callback only shows a toast through mContext.
     */
    public static IUiListener qqShareListener = new IUiListener() {
    	@Override
    	public void onCancel() {
    		new ToastUtils().showToast(mContext, "取消分享");
    	}
    	@Override
    	public void onComplete(Object response) {
    		new ToastUtils().showToast(mContext, "分享成功");
    	}
    	@Override
    	public void onError(UiError e) {
    		new ToastUtils().showToast(mContext, "分享失败");
    	}
    };
	
	//分享计数
    public static void countShare() {
		// Reports one invite share for the device; the reply is ignored.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.COUNT_SHARE_INVITE, listener, params);
	}
    
    /**
     * Time of the last income fetch; starting at 0 makes the first getIncome call always fetch.
     */
    private static long     myTime         = 0; // 记录时间
    public static void getIncome(final ImageView img) {//获取用户赚的钱
    	// Example: a fetch at time T sets myTime to T, so a call at T+5 s shows the saved image
    	// and one at T+25 s fetches again. In the cached branch a null img does nothing.
    	if (System.currentTimeMillis() - myTime < 20000) {//小于20秒直接显示已保存的图片
    		if (img != null) {
	    		mBitmap_sun = Bitm_Utils.getBitmap(mContext,"drawTextToBitmap");
	    		if (mBitmap_sun != null) {
	    			img.setImageBitmap(mBitmap_sun);
	    		}
    		}
    	} else {//超过20秒重新获取数据
    		// myTime is set before the request, so even a failed request blocks refetching for
    		// twenty seconds.
    		myTime = System.currentTimeMillis();
    		SharedPreferences spsmi = mContext.getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
    		// The device id is reloaded from preferences, defaulting to empty, and is used by this
    		// and later requests.
    		Constant.SMI = spsmi.getString(Constant.DEVICID, "");
    		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
    			@Override
    			public void onResponse(String response) {
    				Log.e("用户金额 =", ""+response);
    				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext, response);
    				if (dataObject != null) {
    					try {
    						JSONObject body = dataObject.getJSONObject("body");
    						String income = body.optString("income");
    						// The amount is drawn onto the saved image sys.png; without that image
    						// nothing is drawn or saved.
    						Bitmap bitmap = Bitm_Utils.getBitmap(mContext,"sys.png");
    						if (bitmap != null) {
	    						Bitmap drawTextToBitmap = AddWatermarkUtil.drawTextToBitmap(bitmap,income + " 元");
	    						// Saved under drawTextToBitmap so the cached branch and share
	    						// model 6 can reuse it.
	    						Bitm_Utils.saveBitmap(mContext, "drawTextToBitmap", drawTextToBitmap);
	    						if (img != null) {
	    							img.setImageBitmap(drawTextToBitmap);
	    						}
	    						// The source bitmap is recycled right away; the drawn bitmap is
	    						// recycled only when no ImageView shows it.
	    						RecycleBitmap(bitmap);
	    						if (img == null) {
	    							RecycleBitmap(drawTextToBitmap);
	    						}
	    						System.gc();
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				}
    			}
    		};
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("device_id", Constant.SMI);
    		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.GET_TASK_INCOME, listener_Reward, map);
    	}
	}
    
    /**
     * Skips null or already recycled bitmaps, so a second call on the same bitmap does nothing.
     */
    public static void RecycleBitmap(Bitmap bitmap) {
    	if (bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    }
    
}
