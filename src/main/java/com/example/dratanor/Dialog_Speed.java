/*
 * Shows a dialog listing up to three article titles, each with a button that shares the matching
 * article to WeChat Moments. The articles come from the caller, or, when that list is empty, from
 * a server request whose "data.body" array is parsed into ArticleInfo objects. A button click
 * stores its index in btn and asks the server for a share link, which is DES-decrypted into
 * mShareUrl_other. The cover image is then downloaded and shrunk on a background thread, and
 * control returns to the UI thread to check network and storage permission before sharing. After a
 * share, countShare reports the article chosen by btn and the dialog closes.
 */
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Speed extends AlertDialog{
	private Context mContext;
	private TextView tv_tip,tv_title1,tv_title2,tv_title3;
	/**
	 * Shown in the textView3 view; it is set once in initUI and never changed afterwards.
	 */
	private String out_tip;//外转的，提示
	/**
	 * Index 0 to 2 of the last pressed share button. countShare reads it to pick which article's
	 * id and type to report, so a click sets it before initUrl starts the share chain.
	 */
	private int btn = 0;;//分享
	/**
	 * Starts empty so that onCreate's isEmpty check requests the list from the server when the
	 * two-argument constructor was used. Only the first three entries are ever shown or shared.
	 */
	private ArrayList<ArticleInfo> mArticleList = new ArrayList<>();
	
	public Dialog_Speed(Context context,String out_tip) {
		super(context);
		mContext = context;
		this.out_tip = out_tip;
	}

	// 文章由调用者给出（首页宝箱），不再请求
	protected Dialog_Speed(Context context, String out_tip, ArrayList<ArticleInfo> articleList) {
		this(context, out_tip);
		// The caller's list is kept by reference and replaces the empty default. It must not be
		// null, because onCreate calls isEmpty on it. If it is empty, initData still runs and
		// fills this same list.
		mArticleList = articleList;
	}

	/**
	 * initUI must run before the data branch, because RefreshUI writes into the title views that
	 * initUI looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_item);
		setCanceledOnTouchOutside(true);
		
		initUI();
		
		if (mArticleList.isEmpty()) {
			initData();
		} else {
			RefreshUI();
		}
		
		
	}
	
	/**
	 * Requests this device's article list. The callback rebuilds mArticleList from the response
	 * and refreshes the titles.
	 */
	private void initData() {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("开宝箱加速 ===", ""+response);
				
				try {
					JSONObject data = new JSONObject(response);
					JSONObject dataObject = data.getJSONObject("data");
					if (dataObject != null) {
						JSONArray jsonArray = dataObject.getJSONArray("body");
						// An empty body array leaves the current list and titles untouched. A
						// JSONException, for example from a missing "data" or "body" key, is only
						// printed.
						if (jsonArray.length() > 0) {
							mArticleList.clear();
							
							for(int i = 0; i < jsonArray.length(); i++){
                            	JSONObject jsonObject = jsonArray.getJSONObject(i);
                            	// optString, optInt and optDouble return defaults ("", 0, NaN) for
                            	// missing keys instead of throwing, so a sparse entry still
                            	// becomes an ArticleInfo.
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
                              	String type =jsonObject.optString("type");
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
                              	
                              	// Arguments are positional. The literal "" fills the slot between
                              	// create_time and type.
                              	mArticleList.add(new ArticleInfo(id,view_soft,cover_img,title,content,price,read,share,Html5Url,sharetime
                              			,create_time,"",type,zhiding,shareHtml,articleID,t_img,ext_prcie,ext_cash_show,ext_view_show,new_test_share_url,urls,source,cumulative_money,total_money));

                            }
							RefreshUI();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_TASK_SPEED, listener, map);
		
	}

	/**
	 * Fills the title views in order, as far as the list reaches. With two articles, for example,
	 * tv_title3 keeps the text it had before.
	 */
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
		tv_tip = (TextView)findViewById(R.id.textView3);
    	tv_tip.setText(out_tip);
		
		tv_title1 = (TextView)findViewById(R.id.tv_title1);
		tv_title2 = (TextView)findViewById(R.id.tv_title2);
		tv_title3 = (TextView)findViewById(R.id.tv_title3);
		
		Button bt_money1 = (Button)findViewById(R.id.bt_money1);
		Button bt_money2 = (Button)findViewById(R.id.bt_money2);
		Button bt_money3 = (Button)findViewById(R.id.bt_money3);
		// Each button records its index and then, only if the list has an entry at that index,
		// passes that article's id, share page, title, content and thumbnail URL to initUrl.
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

	/**
	 * Filled by initUrl's callback and read by pengyou_Share. It stays empty until the first link
	 * is decrypted.
	 */
	private String mShareUrl_other="";//分享的链接
	/**
	 * Share thumbnail. initShare sets it from the download, possibly scaled; is_Share falls back
	 * to the app logo when it is still null.
	 */
	private Bitmap mBitmap;
	//朋友圈
	public void pengyou_Share(String mTitle,String mContent) {
		// Acts only when Sharing_tools.isShareAvaiable passes for the WeChat package. It then
		// picks CustomShare with type 1 or startShareActivity2, depending on Installation_APP.
		// Either way it reports the share, dismisses the dialog and sends an analytics event.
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
		// Preferences opened with mode 0 (private). A missing uid or openid is sent as an empty
		// string.
		String mUid = mContext.getSharedPreferences("uid", 0).getString("uid", "");
		String mOpenid = mContext.getSharedPreferences("WeiXin", 0).getString("openid","");
		
		String ID = "";
		String type_article = "";
		// Picks the article by btn. Any other value leaves id and type as empty strings in the
		// request.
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
				// The response is only parsed for a "status" object and nothing from it is used,
				// so a failed report has no effect on the dialog.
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
		// Returns true only when the network is connected and WRITE_EXTERNAL_STORAGE is granted. A
		// missing permission triggers a request with code 12 and returns false, so this share is
		// dropped and the user has to click again.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			new ToastUtils().showToast(mContext, "未连接至网络");
			return false;
		} else {
			PermissionHelper mPermissionHelper = new PermissionHelper(mContext);
			boolean b = mPermissionHelper.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (!b) {
				mPermissionHelper.permissionsCheck(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
			}else {
				// Guarantees that pengyou_Share gets a non-null bitmap even when the cover
				// download failed.
				if (mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.logo);
				}
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Asks the server for the article's share link. The callback reads
	 * data.body.app_share_other_url, decrypts it with DES, stores it and calls initShare. Any
	 * exception, including one from decryption, is printed and ends the chain, so nothing is
	 * shared.
	 */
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
		// A null image URL ends the chain here: no download, no permission check and no share.
		if (mImagUrl == null) {
			return;
		}
		
		// The download runs off the UI thread. The permission check and share then go back through
		// runOnUiThread, which requires mContext to be an Activity because of the cast.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mBitmap = ShareUtil.downloadBitmap(mImagUrl);
				
				Log.e("mImagUrl =========", "" + mImagUrl);
				
				DisplayMetrics dm = new DisplayMetrics();    
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
				// Screen size in pixels decides below whether the cover gets shrunk.
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				
				if(mBitmap != null){
					int width = mBitmap.getWidth();
					int height = mBitmap.getHeight();
					// Shrinks to one third in each direction once either limit is exceeded. On a
					// 1080x1920 screen, a 1200x800 image exceeds the width and becomes 400x266. A
					// 900x1000 image exceeds half the height (960) and becomes 300x333.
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
        
        // Float division keeps fractional factors; for example 400 / 1200 gives 0.333 rather than
        // 0.
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        
        matrix.postScale(scaleWidth, scaleHeight);
        
        // Applies the matrix over the whole source area, with filtering enabled to smooth the
        // scaled pixels.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        
        return newbmp;
    }
}
