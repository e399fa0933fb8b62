/*
 * Shows the user's saved articles in a paged swipe list, loads them from the server with Volley,
 * and lets each row be opened, shared or removed. onCreate sets up the list and a scroll-to-bottom
 * callback, and initData fetches page pageIndex into mArticleList, which the adapter reads
 * directly. Sharing runs in this order: initUrl stores the decrypted link in mShareUrl_other,
 * initShare loads the thumbnail into mBitmap on a background thread, then is_Share and
 * pengyou_Share run on the UI thread. CancelCollect removes a row only after the server reports
 * success.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.example.opensourse.SideslipListView;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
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
 *
 * 我的收藏
 *
 */
public class CollectionActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
    /**
     * Backing data for MyAdapter; a page-0 response replaces its contents and any later page
     * appends to it.
     */
    private ArrayList<ArticleInfo> mArticleList = new ArrayList<ArticleInfo>();
    private SideslipListView mListview;
    private MyAdapter mMyAdapter;
    private View noinfo;
    /**
     * Written by initUrl's response just before initShare runs and read by pengyou_Share; it stays
     * empty until a share-link lookup succeeds.
     */
    private String mShareUrl_other = "";
    private LoadingDialog loadingDialog;
    /**
     * Image handed to the share calls: the downloaded thumbnail, possibly shrunk, or the logo that
     * is_Share falls back to when the download gave null.
     */
    private Bitmap mBitmap;
    /**
     * Zero-based page number sent as "p"; the scroll-bottom callback increments it before each
     * further request.
     */
    private int pageIndex = 0;
    /**
     * Set false when a page comes back with an empty body; nothing here sets it back to true, so
     * later scroll-bottom events request nothing more.
     */
    private boolean hasMore = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_collection);
		findViewById(R.id.img_back).setOnClickListener(this);
		
        noinfo = (View) findViewById(R.id.article_noinfo);
        mListview = (SideslipListView) this.findViewById(R.id.xlv_article);
        mMyAdapter = new MyAdapter();
        mListview.setAdapter(mMyAdapter);
        mListview.setOnItemClickListener(this);
        // Fires when the list reaches its bottom; the next page is requested only while hasMore is
        // true.
        mListview.setMyPullUpListViewCallBack(new SideslipListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                if (hasMore) {
                    pageIndex++;
                    initData(pageIndex);
                }
            }
        });
        // Without a connection no request is made, and NoNetWork shows the empty view and a toast
        // instead.
        boolean isConnnet = NetWorkUtil.isNetworkConnected(this);
		if(!isConnnet){
			NoNetWork();
		}else{
			initData(pageIndex);	
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	public class SearchRecordHolder {
		TextView tv_source,tv_share,tv_title,txtv_delete;
		ImageView imag_thumb;
	}
	
    // 无网络提示
    public void NoNetWork() {
        // noinfo and the list are always toggled opposite each other, so exactly one of them
        // shows.
        noinfo.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.INVISIBLE);
        new ToastUtils().showToast(this, "未连接至网络");
    }
	
 // 分享
    private void initShare(final String mTitle,final String mContent, final String mImagUrl) {
        // A null image URL ends the share here: no dialog, no download and no share call.
        if (mImagUrl != null) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The download runs off the main thread, and the result is posted back with
            // runOnUiThread because dialogs and sharing must run on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    mBitmap = ShareUtil.downloadBitmap(mImagUrl);
                    Log.e("mImagUrl =========", "" + mImagUrl);
                  //获取屏幕的宽和高  
                    DisplayMetrics dm = new DisplayMetrics();   
                    getWindowManager().getDefaultDisplay().getMetrics(dm); 
                    int screenWidth = dm.widthPixels;  
                    int screenHeight = dm.heightPixels;
                  //根据屏幕的尺寸将图片变小
                    if (mBitmap != null) {
                	// 图片宽度和图片高度
                    	int w = mBitmap.getWidth();
                		int h = mBitmap.getHeight();
                		// Shrinks only when the image is wider than the screen or taller than half
                		// its height, and then always to a third per side; e.g. 1500x900 on a
                		// 1080x1920 screen passes the width test and becomes 500x300.
                		if(w>screenWidth || h > screenHeight/2){
                			mBitmap = zoomBitmap(mBitmap, w/3, h/3);
                		}
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The dialog is dismissed before is_Share, which may show a permission
                            // request instead of sharing.
                            loadingDialog.dismiss();
                            if(is_Share()){
                            	pengyou_Share(mTitle,mContent);
                            }
                        }
                    });
                }
            }).start();
        }
    }
    
    /**
     * Scales the whole bitmap to w by h using a matrix with scale factors w/width and h/height,
     * with filtering on. The casts to float keep the ratio from truncating to 0; e.g. w 300 over
     * width 900 gives 0.333.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,  matrix, true);
        return newbmp;
	}
    
    // 朋友圈
    public void pengyou_Share(final String mTitle,String mContent) {
        // The package name and the prompt text go to isShareAvaiable with Constant.WEIXIN, and
        // sharing continues only if it returns true.
        String mTag_ = "com.tencent.mm";
        String mToast = "请安装微信";
        boolean isok = Sharing_tools.isShareAvaiable(this, mTag_, mToast, Constant.WEIXIN);
        if (isok) {
            // Installation_APP selects between CustomShare with mode 1 and startShareActivity2,
            // which gets the title plus a CRLF-wrapped "tap to see more" line.
            boolean is = Sharing_tools.Installation_APP(this);
            if (is == true) {
                Sharing_tools.CustomShare(this, 1, mTitle, mShareUrl_other, mContent, mBitmap);
            } else {
            	Sharing_tools.startShareActivity2(this, mTitle+"\r\n「点击查看更多↓↓↓」\r\n", mContent, mShareUrl_other, mBitmap,null,null,null);
            }
            // The analytics event is logged whichever branch ran, but only when isok was true.
            MobclickAgent.onEvent(this, "WZ_share", "文章分享到朋友圈");
        }
    }

    /**
     * Returns true only when a connection exists and storage write permission is already granted.
     * Without the permission it requests it with code 12 and returns false, so this tap does not
     * share.
     */
    public boolean is_Share() {
        boolean is = false;
        boolean isConnnet = NetWorkUtil.isNetworkConnected(this);
        if (!isConnnet) {
            new ToastUtils().showToast(this, "未连接至网络");
        } else {
            PermissionHelper mPermissionHelper = new PermissionHelper(this);
            boolean b0 = mPermissionHelper.checkPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!b0) {
                mPermissionHelper.permissionsCheck(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
            } else {
                if (mBitmap == null)
                    mBitmap = BitmapFactory.decodeResource(getResources(), (R.drawable.logo));
                is = true;
            }
        }
        return is;
    }
    
    /**
     * 点击listview Item查看文章详情
     * 
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View arg1, int posi,
            long arg3) {
        // Opens the article only when the list's isAllowItemClick returns true.
        if (mListview.isAllowItemClick()) {
            ArticleInfo model = mArticleList.get(posi);
            // Each model field goes in as a separate extra; WebViewActivity must read the same key
            // names.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", model.getTitle());
            intent.putExtra("content", model.getContent());
            intent.putExtra("htmlUrl", model.getHtmlUrl());
            intent.putExtra("t_img", model.getT_img());
            intent.putExtra("shareNum", model.getShareNum());
            intent.putExtra("shareHtmlUrl", model.getShareHtml());
            intent.putExtra("imagUrl", model.getThumbImagUrl());
            intent.putExtra("priceUnit", model.getPriceUnit());
            intent.putExtra("articleID", model.getArticleID());
            intent.putExtra("ID", model.getId());
            intent.putExtra("type", model.getType());
            intent.putExtra("View_soft", model.getView_soft());
            intent.putExtra("cumulative_money", model.getCumulative_money());
            intent.putExtra("total_money", model.getTotal_money());
            intent.putExtra("create_time", model.getCreate_time());
            intent.putExtra("ext_prcie", model.getExt_prcie());
            intent.putExtra("new_test_share_url", model.getNew_test_share_url());
            startActivity(intent);
        }
    }
    
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches give the list size; an empty list gives 0 rows.
            return mArticleList.size() == 0 ? 0 : mArticleList.size();
        }

        @Override
        public Object getItem(int paramInt) {
            // getItem and getItemId return null and 0, so onItemClick indexes mArticleList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
			SearchRecordHolder viewHolder;
			if (convertView == null) {
				viewHolder = new SearchRecordHolder();
				convertView = getLayoutInflater().inflate(R.layout.collection_item, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.txtv_delete = (TextView) convertView.findViewById(R.id.txtv_delete);
				viewHolder.imag_thumb = (ImageView) convertView.findViewById(R.id.imag_thumb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SearchRecordHolder) convertView.getTag();
			}
			
            // These values are captured as finals so that this row's listeners act on this
            // position's article. Both listeners are set again on every call, replacing those a
            // recycled view held for an earlier position.
            final String id = mArticleList.get(position).getArticleID();
            final String url = mArticleList.get(position).getShareHtml();
            final String title = mArticleList.get(position).getTitle();
            final String content = mArticleList.get(position).getContent();
            final String img = mArticleList.get(position).getThumbImagUrl();
            Glide.with(CollectionActivity.this).load(img).into(viewHolder.imag_thumb);
            viewHolder.tv_title.setText(title);
            // Source and creation time are joined with two spaces.
            viewHolder.tv_source.setText(mArticleList.get(position).getSource() + "  " + mArticleList.get(position).getCreate_time());
            viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View v) {
                    initUrl(id, url, title, content, img);
                }
            });
            
            // The position is fixed when the row is bound; CancelCollect reads the article at this
            // index when the tap happens.
            final int pos = position;
            viewHolder.txtv_delete.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View v) {
                	CancelCollect(id,pos);
                }
            });
			return convertView;
		}
    }
	
    /**
     * Sends the device id, the stored uid (empty when none is saved) and page p, and fills the
     * list from the response's data.body array.
     */
    private void initData(final int p) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences("uid", 0);
        String Uid = sp.getString("uid", "");
        Response.Listener<String> listener_Reward = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("收藏列表 ===", "" + response);
                try {
                    JSONObject data = new JSONObject(response);
                    JSONObject dataObject =  data.getJSONObject("data");
                    // Clearing only for page 0 makes a first load replace the rows and later pages
                    // append. The clear happens in the response, so old rows remain until the
                    // reply arrives.
                    if(p == 0){
                    	mArticleList.clear();
                    }
                    // getJSONObject throws when "data" is missing rather than returning null, so
                    // that case lands in the catch block.
                    if (dataObject != null) {
                        JSONArray jsonArray = dataObject.getJSONArray("body");
                        // An empty body marks the end: paging stops and the footer is removed. The
                        // toast shows only for later pages, since an empty first page already
                        // shows noinfo.
                        if(jsonArray.length() > 0){
                        	for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                                // Missing keys become "" for optString, 0 for optInt and NaN for
                                // optDouble.
                                int ext_cash_show = jsonObject.optInt("ext_cash_show");
                                String ext_view_show = jsonObject.optString("ext_view_show");
                                String urls = jsonObject.optString("urls");
                                String source = jsonObject.optString("source");
                                int view_soft = jsonObject.optInt("view_soft");
                                double cumulative_money = jsonObject.optDouble("cumulative_money");
                                double total_money = jsonObject.optDouble("total_money");
                                // Arguments are positional, so their order must match the
                                // ArticleInfo constructor; one slot always receives "".
                                mArticleList.add(new ArticleInfo(id, view_soft, cover_img, title, content, price, read, share, Html5Url, sharetime, create_time, "", type, zhiding, shareHtml, articleID, t_img, ext_prcie, ext_cash_show, ext_view_show, new_test_share_url,urls,source,cumulative_money,total_money));
                            }
                        }else {
                        	// 不再往下拉
                            hasMore = false;
                            mListview.removeFooterView();
                            if (p != 0) {
                                new ToastUtils().showToast(CollectionActivity.this,"没有更多数据"); 
                            }
                        }
                    }
                    // Visibility depends on the whole list, not on this page alone, so an empty
                    // later page keeps the rows shown.
                    if (mArticleList.size() > 0) {
                        noinfo.setVisibility(View.INVISIBLE);
                        mListview.setVisibility(View.VISIBLE);
                        mMyAdapter.notifyDataSetChanged();
                    } else {
                        noinfo.setVisibility(View.VISIBLE);
                        mListview.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
			        noinfo.setVisibility(View.VISIBLE);
			        mListview.setVisibility(View.INVISIBLE);
                }
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", Constant.SMI);
        map.put("check_uid", Uid);
        map.put("p", p+"");
        VolleyUtil.getDefaultVolleyUtil().TestLoad((Constant.DOMAIN_NAME + Constant.MY_COLLECT_LIST), listener_Reward, map);
    }
    
    // 获取分享链接后进行分享
    private void initUrl(final String mArticleID,final String mShareHtmlUrl,final String title,final String content,final String img) {
        // Reads data.body.app_share_other_url, decrypts it with DES into mShareUrl_other, then
        // starts initShare. Any JSON or decryption exception is only printed, and no share
        // happens.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("NEW URL ===", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data").getJSONObject("body");
                    String HtmlUrl_other = jsonObject.getString("app_share_other_url");
                    String key = "YOUR_DES_KEY";
                    DES crypt = new DES(key);
                    mShareUrl_other = crypt.decrypt(HtmlUrl_other);
                    Log.e("mShareUrl_other ====", "" + mShareUrl_other);
                    initShare(title,content,img);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mArticleID);
        // The key "goto_share_ur" is sent exactly as spelled.
        map.put("goto_share_ur", mShareHtmlUrl);
        map.put("version", "new");
        map.put("device_id", Constant.SMI);
        VolleyUtil.getDefaultVolleyUtil().TestLoad((Constant.DOMAIN_NAME + Constant.SHARE_URL), listener, map);
    }
    
    /**
     * Sends the article id with type "2" to the MY_ISCOLLECT endpoint. The article object is taken
     * at call time and removed by reference, so the removal still hits the right row if indices
     * shift before the reply.
     */
    private void CancelCollect(String mArticleID,final int pos) {
        SharedPreferences sp = getSharedPreferences("uid", 0);
        String Uid = sp.getString("uid", "");
        final ArticleInfo article = mArticleList.get(pos);
        Response.Listener<String> listener_Reward = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("删除收藏 ==", "" + response);
                // Removes the row only when isSucceedObject returns non-null; otherwise the list
                // is just redrawn unchanged.
                if (GsonUtils.getDefaultGsonUtils().isSucceedObject(CollectionActivity.this, response) != null) {
                    mArticleList.remove(article);
                }
                mMyAdapter.notifyDataSetChanged();
                // turnNormal runs after every reply, success or not.
                mListview.turnNormal();
                // Deleting the last row switches to the empty view.
                if(mArticleList.size()<=0){
                	noinfo.setVisibility(View.VISIBLE);
                	mListview.setVisibility(View.INVISIBLE);
                }
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", Constant.SMI);
        map.put("check_uid", Uid);
        map.put("id", mArticleID);
        map.put("type", "2");
        VolleyUtil.getDefaultVolleyUtil().TestLoad((Constant.DOMAIN_NAME + Constant.MY_ISCOLLECT), listener_Reward, map);
    }

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener in onCreate; it closes the screen.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
