package com.example.dratanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.ArticleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页宝箱给出的文章列表：每篇“去分享”分享到朋友圈（与 Dialog_Speed 相同）
 */
public class Dialog_Shouye_reward extends AlertDialog{
	private Context mContext;
	private TextView tv_title1,tv_title2,tv_title3;
	private int btn = 0;;//分享
	private ArrayList<ArticleInfo> mArticleList;
	
	public Dialog_Shouye_reward(Context context,ArrayList<ArticleInfo> articleList) {
		super(context);
		mContext = context;
		this.mArticleList = articleList;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shouye_reward);
		setCanceledOnTouchOutside(true);
		
		initUI();
		
		RefreshUI();
		
		
	}
	
	protected void RefreshUI() {
		if (mArticleList.size() > 0) {
			tv_title1.setText(mArticleList.get(0).getTitle());
		}
		if (mArticleList.size() > 1) {
			tv_title2.setText(mArticleList.get(1).getTitle());
		}
		if (mArticleList.size() > 2) {
			tv_title3.setText(mArticleList.get(2).getTitle());
		}
		
	}
	
	private void initUI() {
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_title1 = (TextView)findViewById(R.id.tv_title1);
		tv_title2 = (TextView)findViewById(R.id.tv_title2);
		tv_title3 = (TextView)findViewById(R.id.tv_title3);
		
		Button bt_money1 = (Button)findViewById(R.id.bt_money1);
		Button bt_money2 = (Button)findViewById(R.id.bt_money2);
		Button bt_money3 = (Button)findViewById(R.id.bt_money3);
		bt_money1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn = 0;
				if (mArticleList.size() > 0) {
					initUrl(mArticleList.get(0).getArticleID(), mArticleList.get(0).getShareHtml(),
							mArticleList.get(0).getTitle(),mArticleList.get(0).getContent(),
							mArticleList.get(0).getThumbImagUrl());
				}
			}
		});
		bt_money2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn = 1;
				if (mArticleList.size() > 1) {
					initUrl(mArticleList.get(1).getArticleID(), mArticleList.get(1).getShareHtml(),
							mArticleList.get(1).getTitle(),mArticleList.get(1).getContent(),
							mArticleList.get(1).getThumbImagUrl());
				}
			}
		});
		bt_money3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn = 2;
				if (mArticleList.size() > 2) {
					initUrl(mArticleList.get(2).getArticleID(), mArticleList.get(2).getShareHtml(),
							mArticleList.get(2).getTitle(),mArticleList.get(2).getContent(),
							mArticleList.get(2).getThumbImagUrl());
				}
			}
		});
	}

	private String mShareUrl_other="";//分享的链接
	private Bitmap mBitmap;
	//朋友圈
	public void pengyou_Share(String mTitle,String mContent) {
		if (Sharing_tools.isShareAvaiable(mContext, "com.tencent.mm", "请安装微信", Constant.WEIXIN)) {
			if (Sharing_tools.Installation_APP(mContext)) {
				Sharing_tools.CustomShare(mContext, 1, mTitle, mShareUrl_other,"", mBitmap);

			}else {
				Sharing_tools.startShareActivity2(mContext, mTitle+"\r\n「点击查看更多↓↓↓」\r\n", mContent, mShareUrl_other,  mBitmap,null,null,null);
			}
			
			countShare();//分享统计
			dismiss();
			MobclickAgent.onEvent(mContext.getApplicationContext(), "WZ_share", "文章分享到朋友圈") ; 
		}
	}
	
	
	//分享统计
	public void countShare() {
		String mUid = mContext.getSharedPreferences("uid", 0).getString("uid", "");
		String mOpenid = mContext.getSharedPreferences("WeiXin", 0).getString("openid","");
		
		String ID = "";
		String type_article = "";
		if (btn == 0) {
			ID = mArticleList.get(0).getId();
			type_article = mArticleList.get(0).getType();
		}else if (btn == 1) {
			ID = mArticleList.get(1).getId();
			type_article = mArticleList.get(1).getType();
		}else if (btn == 2 ) {
			ID = mArticleList.get(2).getId();
			type_article = mArticleList.get(2).getType();
		}

		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("分享统计 ==", response+"");
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject status = jsonObject.getJSONObject("status");
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("doc_uid", mUid);
		map.put("doc_openid", mOpenid);
		map.put("uid", mUid);
		map.put("wu", mOpenid);
		map.put("id", ID);
		map.put("type", type_article);
		map.put("share_type", "1");//分享类型：1文章；2问吧 
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.COUNT_SHARE, listener, map);
	}
	
	//分享之前调用  检查网络 & 检查存储权限
	public boolean is_Share() {
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			new ToastUtils().showToast(mContext, "未连接至网络");
			return false;
		} else {
			PermissionHelper mPermissionHelper = new PermissionHelper(mContext);
			boolean b = mPermissionHelper.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (!b) {
				mPermissionHelper.permissionsCheck(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
			}else {
				if (mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.logo);
				}
				return true;
			}
			return false;
		}
	}
	
	private  void initUrl(final String mArticleID, String mShareHtmlUrl,final String title, final String content, final String img) {
		 Response.Listener<String> listener = new Response.Listener<String>() {
			 
	            @Override
	            public void onResponse(String response) {
	                Log.e("NEW URL ===",response+ "");
	                try {
	                	JSONObject jsonObject = new JSONObject(response);
	                	
	                	JSONObject data = jsonObject.getJSONObject("data");
	                	
	                    JSONObject body =  data.getJSONObject("body");
	                    String HtmlUrl_other = body.getString("app_share_other_url");
	                    
	                    String key="YOUR_DES_KEY" ;       //密匙   
	    				DES crypt = new DES(key);   
	    				mShareUrl_other = crypt.decrypt(HtmlUrl_other); 
	    				Log.e("mShareUrl_other ====",mShareUrl_other+ "");
	                    
	                    initShare(title, content, img);
	                    
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }

	            }
	        };
	        Map<String, String> map = new HashMap<String, String>();
			map.put("id", mArticleID);//文章Id
			map.put("goto_share_ur", mShareHtmlUrl);//公众平台原文链接
			map.put("version", "new"); //标识
			map.put("device_id", Constant.SMI);
		 
	        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.SHARE_URL, listener, map);
	}

	private void initShare(final String mTitle, final String mContent, final String mImagUrl) {
		if (mImagUrl == null) {
			return;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mBitmap = ShareUtil.downloadBitmap(mImagUrl);
				
				Log.e("mImagUrl =========", "" + mImagUrl);
				
				DisplayMetrics dm = new DisplayMetrics();    
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				
				if(mBitmap != null){
					int width = mBitmap.getWidth();
					int height = mBitmap.getHeight();
					if (width > screenWidth || height > (screenHeight/2)) {
						mBitmap = zoomBitmap(mBitmap, width/3, height/3);
					}
				}
				
				((Activity) mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
							if (is_Share()) {
								pengyou_Share(mTitle, mContent);
							}
					}
				});
			}
		}).start();
	}
	
	/**
     * 缩放bitmap大小
     *
     * @param bitmap 原bitmap对象
     * @param width 缩放后宽度
     * @param height 缩放后高度
     * @return bitmap 缩放后bitmap对象
     */
    
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        
        Matrix matrix = new Matrix();
        
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        
        matrix.postScale(scaleWidth, scaleHeight);
        
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        
        return newbmp;
    }
}
