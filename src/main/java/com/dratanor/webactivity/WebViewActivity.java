/*
 * Shows an article page in an X5 WebView with a bottom bar of share and collect counters, and a
 * share popup. onCreate reads the intent, binds views, configures and loads the WebView, then asks
 * the server for share links, counters and the user level (initurl) and downloads a thumbnail on a
 * worker thread (initShare). Every share entry goes through is_Share before the popup opens, and
 * each completed share is counted on the server by countShare. Collect taps change only local
 * state, which onPause posts. isChild records that the WebView left the article, and back then
 * reloads mHtmlUrl instead of finishing.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.Dialog_Share_Tips;
import com.example.dratanor.Dialog_web_Detailed;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.PermissionHelper;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ShareUtil;
import com.example.dratanor.Sharing_tools;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetLevel;
import com.sina.util.dnscache.DNSCache;
import com.sina.util.dnscache.DomainInfo;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.activity.PrivilegeActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One onClick handles every click target by view id, both in the activity layout and in the
 * inflated popup view, so ids from the two layouts must not collide.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code passed to permissionsCheck when is_Share finds the storage permission missing.
	 */
	private static final int WRITE_RESULT_CODE = 12;
	private static final String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	private RelativeLayout layout_bootom;
	private RelativeLayout rl_pop;
	private RelativeLayout rl_pop_new;
	private View layout_xian;
	private ProgressBar mProgressBar;
	private ImageView img;
	private WebView mWebView;
	private String mHtmlUrl;
	private String mTitle = "";
	private String mContent;
	private String mImagUrl;
	private String mShareHtmlUrl;
	private String mShareUrl = "";
	/**
	 * Share channel for the next countShare call, sent as share_type: weixin_Share sets 2 and
	 * pengyou_Share sets 1; being static, it is shared by all instances.
	 */
	public static int type;
	private String mShareUrl_other = "";
	/**
	 * Starts as the intent extra and is later replaced by the server's share_num; countShare
	 * parses it with Integer.valueOf, so it must hold a decimal integer by then.
	 */
	private String shareNum = "0";
	/**
	 * These statics are shared by every instance of the activity, so the most recently created or
	 * resumed instance's values are the ones all instances see.
	 */
	private static String mArticleID;
	private static String mOpenid;
	private static String mUid;
	private View shareView;
	private PopupWindow mPopupWindow;
	private TextView mShare_num;
	/**
	 * Written by the worker thread in initShare and read on the UI thread in is_Share; if it is
	 * still null when a share starts, is_Share swaps in the app logo.
	 */
	private Bitmap mBitmap;// 分享中的缩略图
	private LinearLayout layout_noinfo;
	private TextView collection_num;
	private Button btn_share;
	private WebSettings settings;
	private static String ID;
	private static String type_article;
	private static String create_time;
	private ImageView img_collection;
	private String none_sharetype_tip = "";
	private String none_app_logos = "";
	private ImageView img_level;
	private TextView tv_members_my;
	/**
	 * Defaults shown until initurl's response overwrites them.
	 */
	private String level = "1";// 默认等级
	private String price = "800";// 默认文章转发价格
	private TextView tv_price;
	private ImageView img_detail13;
	private ImageView img_detail2;
	private TextView title_tv;
	/**
	 * When 1, initUI shows a static task summary and never creates the WebView, popup or bottom
	 * bar.
	 */
	private int View_soft;
	private LinearLayout layout_soft;
	private double total_money;
	private double cumulative_money;
	/**
	 * Local collect count: set from the server's collect_num and moved by one on each toggle, so
	 * it can drift from the server until onPause posts.
	 */
	private int collectionNum = 0;
	private PermissionHelper mPermissionHelper;
	/**
	 * Host-to-IP map filled in shouldInterceptRequest and saved as a whole under preference key
	 * "ip".
	 */
	private ConcurrentHashMap<String, String> dnsip = new ConcurrentHashMap<String, String>();
	/**
	 * Written by the WebView touch listener; nothing else in this class reads them.
	 */
	float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	/**
	 * True while the WebView shows any URL other than mHtmlUrl; set in shouldOverrideUrlLoading
	 * and cleared by back or title-back.
	 */
	private boolean isChild = false;// 判断是否是点击网页跳转的网页
	/**
	 * Set by the first collect toggle and not reset, so every later onPause posts the collect
	 * state again.
	 */
	private boolean isCollection_Click = false;
	private boolean isCollection = false;
	private boolean isFont = false;
	private ImageView img_font;
	private View rl_detail;// 引导图rl_detail
	/**
	 * Step counter for the first-run guide overlay: 1 shows the second image, 2 shows the third,
	 * and 3 or more hides the overlay.
	 */
	private int yindao_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, so this order is required.
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		// With no network only a toast is shown and setup goes on, so the page load fails and
		// onReceivedError shows the retry layout.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(this, "未连接至网络");
		}

		// Order matters: initData fills the fields that initUI reads, initBar binds img before the
		// WebViewClient can hide it, initUI creates the popup views that initurl's response writes
		// into, and initShare needs mImagUrl.
		initData();
		initBar();
		initUI();
		initurl();
		initShare();
	}

	private void initCountData() {
		// Runs on every onResume; initurl already sent its request from onCreate, so it used
		// Constant.DOMAIN_NAME and Constant.SMI as they were before this first reload.
		SharedPreferences spDomain = getSharedPreferences("Domain", Context.MODE_PRIVATE);
		// The current value is the default, so the domain changes only when a "domain" preference
		// exists.
		Constant.DOMAIN_NAME = spDomain.getString("domain", Constant.DOMAIN_NAME);

		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
		String SMI = spsmi.getString(Constant.DEVICID, "");
		Constant.SMI = SMI;
		SharedPreferences uid = getSharedPreferences("uid", Context.MODE_PRIVATE);
		mUid = uid.getString("uid", "");
		SharedPreferences openid = getSharedPreferences("WeiXin", Context.MODE_PRIVATE);
		mOpenid = openid.getString("openid", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here lets countShare and isCollect use the latest uid, openid and device id
		// after the user returns from another screen.
		initCountData();
		if (mWebView != null) {
			mWebView.onResume();
		}
		MobclickAgent.onEvent(getApplicationContext(), "on_FistArticle", "onClick");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mWebView != null) {
			mWebView.onPause();
		}
		// Sends only the final state of any number of toggles, once per pause.
		if (isCollection_Click) {
			isCollect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}

	/**
	 * 向服务器提交收藏或取消收藏（type：1 收藏，2 取消收藏）
	 */
	private void isCollect() {
		// Reads uid from preferences directly rather than from mUid; the reply is only logged, and
		// the local counter is not corrected from it.
		SharedPreferences usp = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = usp.getString("uid", "");

		Response.Listener<String> listener_Reward = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("是否收藏 ==", "" + response);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		map.put("id", mArticleID);
		String type;
		// Type "1" asks the server to collect and "2" to un-collect, based on the state after the
		// user's last toggle.
		if (isCollection) {
			type = "1";
		} else {
			type = "2";
		}
		map.put("type", type);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_ISCOLLECT, listener_Reward, map);

	}

	private void initShare() {

		// Without an image URL no thumbnail is fetched, so is_Share later uses the logo.
		if (mImagUrl != null) {
			// Downloads off the UI thread; the result lands in mBitmap whenever it finishes, so a
			// share started earlier uses the logo instead.
			new Thread() {
				@SuppressWarnings("deprecation")
				public void run() {
					mBitmap = ShareUtil.downloadBitmap(mImagUrl);
					Log.e("mImagUrl =========", "" + mImagUrl);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;
					if (mBitmap != null) {
						int width = mBitmap.getWidth();
						int height = mBitmap.getHeight();
						// Shrinks to one third per side when the image is wider than the screen or
						// taller than half of it; for example 1500x900 on a 1080x1920 screen is
						// wider than 1080, so it becomes 500x300.
						if (width > screenWidth || height > screenHeight / 2) {
							mBitmap = zoomBitmap(mBitmap, width / 3, height / 3);// 缩小分享缩略图
						}
					}
				};
			}.start();
		}
	}

	/** 按新的宽高缩放图片 **/
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors are target size over current size, for example 500/1500 ≈ 0.333;
		// createBitmap applies them with filtering, and the output size is rounded from the scaled
		// source.
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	private void initBar() {
		// img opens the share popup through onClick, and shouldOverrideUrlLoading hides it on
		// child pages.
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		findViewById(R.id.imag_down).setOnClickListener(this);
	}

	public void initData() {
		// Missing string extras become null, View_soft becomes 0 and the money values 0.0.
		Intent intent = getIntent();
		mHtmlUrl = intent.getStringExtra("htmlUrl");
		mTitle = intent.getStringExtra("title");
		mContent = intent.getStringExtra("content");
		mImagUrl = intent.getStringExtra("imagUrl");
		mShareHtmlUrl = intent.getStringExtra("shareHtmlUrl");
		shareNum = intent.getStringExtra("shareNum");
		mArticleID = intent.getStringExtra("articleID");
		ID = intent.getStringExtra("ID");
		type_article = intent.getStringExtra("type");
		create_time = intent.getStringExtra("create_time");
		View_soft = intent.getIntExtra("View_soft", 0);
		total_money = intent.getDoubleExtra("total_money", 0.00);
		cumulative_money = intent.getDoubleExtra("cumulative_money", 0.00);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initUI() {
		// In this mode mWebView, settings and mPopupWindow stay null; onResume and onPause
		// null-check mWebView for that reason.
		if (View_soft == 1) {
			layout_soft = (LinearLayout) findViewById(R.id.layout_soft);
			layout_soft.setVisibility(View.VISIBLE);
			title_tv = (TextView) findViewById(R.id.title_tv);
			TextView data_tv = (TextView) findViewById(R.id.data_tv);
			TextView money_tv = (TextView) findViewById(R.id.money_tv);
			TextView expect_money_tv = (TextView) findViewById(R.id.expect_money_tv);
			title_tv.setText(mTitle);
			data_tv.setText(create_time + "   阅读量 10000+");
			// Doubles print in Java's default form, for example 12.5 gives "12.5" and 0 gives
			// "0.0".
			String str1 = "该任务已发放奖励" + cumulative_money + "元";
			String str2 = "预计可发放奖励" + total_money + "元";
			SpannableStringBuilder style1 = new SpannableStringBuilder(str1);
			SpannableStringBuilder style2 = new SpannableStringBuilder(str2);
			// The red span starts after the fixed prefix, 8 characters in str1 and 7 in str2, so
			// it covers the amount and the trailing 元.
			style1.setSpan(new ForegroundColorSpan(Color.RED), 8, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style2.setSpan(new ForegroundColorSpan(Color.RED), 7, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			money_tv.setText(style1);
			expect_money_tv.setText(style2);
		} else {
			mProgressBar = (ProgressBar) findViewById(R.id.progress);
			layout_soft = (LinearLayout) findViewById(R.id.layout_soft);
			layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
			layout_noinfo.setOnClickListener(this);
			rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
			findViewById(R.id.tv_pop).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_pop.setVisibility(View.GONE);
				}
			});

			rl_pop_new = (RelativeLayout) findViewById(R.id.rl_pop_new);
			findViewById(R.id.rl_pop_new).setOnClickListener(this);
			findViewById(R.id.img_down).setOnClickListener(this);

			// The flag is saved before the overlay is shown, so the guide appears only on the
			// first visit even if the user leaves mid-way.
			boolean b = SP_Utils.readBoolean(this, "web_yindaotu");
			if (!b) {
				SP_Utils.saveBoolean(this, true, "web_yindaotu");
				rl_detail = findViewById(R.id.rl_detail);
				rl_detail.setVisibility(View.VISIBLE);
				rl_detail.setOnClickListener(this);
				img_detail2 = (ImageView) findViewById(R.id.img_detail2);
				img_detail13 = (ImageView) findViewById(R.id.img_detail13);
			}

			layout_bootom = (RelativeLayout) findViewById(R.id.layout_bootom);
			layout_xian = findViewById(R.id.layout_xian);
			img_collection = (ImageView) findViewById(R.id.img_collection);
			mShare_num = (TextView) findViewById(R.id.share_num);
			collection_num = (TextView) findViewById(R.id.collection_num);
			mShare_num.setText("分享：" + shareNum);
			collection_num.setText("收藏：0");
			findViewById(R.id.rl_collection_num).setOnClickListener(this);
			findViewById(R.id.rl_share_num).setOnClickListener(this);
			btn_share = (Button) findViewById(R.id.btn_share);
			btn_share.setOnClickListener(this);

			// Must run before any share click, because onClick and is_Share paths use mPopupWindow
			// and the popup views.
			initPop();// 分享弹窗
			mWebView = (WebView) findViewById(R.id.webView1);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setDrawingCacheBackgroundColor(0x000000);
			mWebView.setFocusableInTouchMode(true);
			mWebView.setFocusable(true);
			mWebView.setAnimationCacheEnabled(false);
			mWebView.setDrawingCacheEnabled(true);
			mWebView.setBackgroundColor(getResources().getColor(android.R.color.white));
			mWebView.setWillNotCacheDrawing(false);
			mWebView.setAlwaysDrawnWithCacheEnabled(true);
			mWebView.setScrollbarFadingEnabled(true);
			mWebView.setSaveEnabled(true);
			mWebView.requestFocus(View.FOCUS_DOWN);
			// Returning false lets every touch reach the WebView's own handling; on release the
			// WebView takes focus back if it lost it.
			mWebView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x1 = event.getX();
						y1 = event.getY();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						x2 = event.getX();
						y2 = event.getY();
					}
					return false;
				}
			});

			/** 字体大小设置 *********************************************/
			settings = mWebView.getSettings();
			// Applies the saved font preference; child pages reset it to NORMAL and returning to
			// the article applies it again.
			if (SP_Utils.readBoolean(this, "isFont")) {
				settings.setTextSize(WebSettings.TextSize.LARGER);// 放大
			} else {
				settings.setTextSize(WebSettings.TextSize.NORMAL);// 正常
			}
			/** JS 与缓存设置 *******************************************/
			settings.setJavaScriptEnabled(true);
			// 让 WebView 支持 HTML5 增加 Html5 的支持
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			settings.setDatabasePath(dbPath);
			// App cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes in a private app directory.
			settings.setAppCacheEnabled(true);
			settings.setAppCacheMaxSize(8 * 1024 * 1024);// 8M
			String appCaceDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			settings.setAppCachePath(appCaceDir);// 设置缓存路径
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 启用地理定位
			settings.setGeolocationDatabasePath(getCacheDir().getAbsolutePath());
			// 设置可以访问文件
			settings.setAllowFileAccess(true);
			settings.setSupportZoom(true);
			// 显示缩放控件
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setAllowContentAccess(true);
			settings.setDefaultTextEncodingName("utf-8");
			// 允许 JS 自动打开窗口
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Password saving is set only below API 18.
			if (Build.VERSION.SDK_INT < 18) {
				settings.setSavePassword(true);
			}
			settings.setSaveFormData(true);
			// File URLs may not read other files or other origins; this is set only above API 16.
			if (Build.VERSION.SDK_INT > 16) {
				// 禁止 file URL 访问其他文件或跨域
				settings.setAllowFileAccessFromFileURLs(false);
				settings.setAllowUniversalAccessFromFileURLs(false);
			}
			// Below API 19 images start off so text renders first; onPageFinished turns them on
			// after each page.
			if (Build.VERSION.SDK_INT >= 19) {
				settings.setLoadsImagesAutomatically(true);
			} else {
				settings.setLoadsImagesAutomatically(false);
			}

			// The sync manager must be created before getInstance is used.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().setAcceptCookie(true);
			CookieSyncManager.getInstance().sync();

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// The bar hides at 100 and shows again on any lower value, so each new page
					// load makes it reappear.
					mProgressBar.setProgress(newProgress);
					if (newProgress >= 100) {
						mProgressBar.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
					}
				}

			});

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Clears a previous error view when a retry or a new page starts loading.
					layout_noinfo.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (!view.getSettings().getLoadsImagesAutomatically()) {
						view.getSettings().setLoadsImagesAutomatically(true);
					}
				}

				// Shows the retry layout, whose click reloads mHtmlUrl, and hides the WebView.
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					MobclickAgent.onEvent(getApplicationContext(), "Load_Failed", "内容页面URL打开失败");
					layout_noinfo.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.INVISIBLE);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.e("跳转网页网址：", "" + url);
					// Any URL other than the article marks a child page and hides the share bar
					// and divider; a link back to the exact mHtmlUrl leaves the current state
					// unchanged.
					if (!url.equals(mHtmlUrl)) {
						isChild = true;
						img.setVisibility(View.GONE);
						layout_bootom.setVisibility(View.GONE);
						layout_xian.setVisibility(View.GONE);
						settings.setTextSize(WebSettings.TextSize.NORMAL);
					}
					// Loading here and returning true keeps navigation inside this WebView instead
					// of handing it to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
					// Any certificate error cancels that load, and no dialog is offered.
					sslErrorHandler.cancel();
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					// Interception happens only when Constant.OPEN_DNS is "1", below API 21, for
					// http or https URLs that contain ".js"; every other request gets null and
					// loads normally.
					if ("1".equals(Constant.OPEN_DNS)) {
						if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null) {
							if (Build.VERSION.SDK_INT < 21) {
								String scheme = Uri.parse(url).getScheme().trim();
								if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
									boolean has_suffix = false;
									// 此处可以添加更多后缀来给webview添加DNS解析服务，比如js，css，png等等。
									if (url.contains(".js")) {
										has_suffix = true;
									}
									try {
										if (has_suffix) {
											URL oldUrl = new URL(url);
											URLConnection connection = oldUrl.openConnection();
											String ip = "";
											// The saved map is read on every matching request, and
											// an entry in it wins over a new DNSCache lookup.
											ConcurrentHashMap<String, String> info = (ConcurrentHashMap<String, String>) SP_Utils
													.readInfo(WebViewActivity.this, "ip");
											if (info != null) {
												if (info.containsKey(oldUrl.getHost())) {
													ip = info.get(oldUrl.getHost());
												} else {
													// On a miss, the host and two fixed names are
													// preloaded, the first DomainInfo's url is used as
													// the IP, and the whole dnsip map is saved.
													String[] preLoadDomains = { oldUrl.getHost(), "domain2", "domain3" };
													DNSCache.getInstance().preLoadDomains(preLoadDomains);
													DomainInfo[] domains = DNSCache.getInstance()
															.getDomainServerIp(oldUrl.getHost());
													if (domains != null) {
														DomainInfo domainModel = domains[0];
														ip = domainModel.url;
														dnsip.put(oldUrl.getHost(), ip);
														SP_Utils.saveInfo(WebViewActivity.this, "ip", dnsip);
													}
												}
											} else {
												String[] preLoadDomains = { oldUrl.getHost(), "domain2", "domain3" };
												DNSCache.getInstance().preLoadDomains(preLoadDomains);
												DomainInfo[] domains = DNSCache.getInstance()
														.getDomainServerIp(oldUrl.getHost());
												if (domains != null) {
													DomainInfo domainModel = domains[0];
													ip = domainModel.url;
													dnsip.put(oldUrl.getHost(), ip);
													SP_Utils.saveInfo(WebViewActivity.this, "ip", dnsip);
												}
											}
											if (ip != null) {
												String newUrl = url.replaceFirst(oldUrl.getHost(), ip);
												// Replaces the connection opened on the original
												// URL.
												connection = (HttpURLConnection) new URL(newUrl).openConnection();
												connection.setRequestProperty("Host", oldUrl.getHost());
											}

											return new WebResourceResponse("text/css", "UTF-8",
													connection.getInputStream());
										}
									} catch (Exception e) {
										// Any failure in the lookup or the connection falls
										// through to null, so the WebView loads the URL itself.
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						return null;
					}
					return null;
				}
			});

			if (View_soft != 1) {
				// Starts the article load; initurl's request is sent after this in onCreate.
				mWebView.loadUrl(mHtmlUrl);
				Log.e("webviewHtmlUrl  =======", "" + mHtmlUrl);
			}
		}

	}

	private void initPop() {
		// All popup buttons route to onClick; rl3 toggles the font size and rl and layout_cancel
		// close the popup.
		shareView = getLayoutInflater().inflate(R.layout.share_weixin, null);
		shareView.findViewById(R.id.rl).setOnClickListener(this);
		shareView.findViewById(R.id.rl1).setOnClickListener(this);
		shareView.findViewById(R.id.rl2).setOnClickListener(this);
		shareView.findViewById(R.id.rl3).setOnClickListener(this);// 字体大小
		shareView.findViewById(R.id.layout_cancel).setOnClickListener(this);
		img_font = (ImageView) shareView.findViewById(R.id.img_font);
		// Keeps isFont and the icon in step with the saved "isFont" preference each time the popup
		// is built.
		if (SP_Utils.readBoolean(this, "isFont")) {
			isFont = true;
			img_font.setImageResource(R.drawable.font_big);
		} else {
			isFont = false;
			img_font.setImageResource(R.drawable.font_normal);
		}

		// The back key handled here dismisses the popup and returns true so the activity does not
		// see it.
		img_font.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isExit = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
					isExit = true;
				}
				return isExit;
			}
		});

		shareView.findViewById(R.id.tv_members_big).setOnClickListener(this);

		tv_members_my = (TextView) shareView.findViewById(R.id.tv_members_my);
		tv_members_my.setOnClickListener(this);
		img_level = (ImageView) shareView.findViewById(R.id.img_level);
		tv_price = (TextView) shareView.findViewById(R.id.tv_price);

		// A focusable full-screen popup; with a background drawable set, outside touches and back
		// can dismiss it.
		mPopupWindow = new PopupWindow(shareView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/** 每单独分享一次统计一次数量 **/
	public void countShare() {
		// The shown count goes up at once, before the server replies; for example "12" becomes
		// "13".
		shareNum = "" + (Integer.valueOf(shareNum).intValue() + 1);
		mShare_num.setText("分享：" + shareNum);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("分享统计 ==", "" + response);
				// An empty reply is ignored; any other reply saves the current time under
				// preference key "time" and sets Constant.is_my_article.
				if (!TextUtils.isEmpty(response)) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					Log.e("分享时间  =", "" + str);
					SP_Utils.saveURL(MyApp.mApplicationContext, str, "time");
					Constant.is_my_article = true;
				}
			}
		};

		Map<String, String> map;
		map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("doc_uid", mUid);
		map.put("doc_openid", mOpenid);
		// uid and openid are each sent under two keys, and share_type carries the static type set
		// by the calling share method.
		map.put("uid", mUid);
		map.put("wu", mOpenid);
		map.put("id", ID);
		map.put("type", type_article);
		map.put("share_type", String.valueOf(type));
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.COUNT_SHARE, listener, map);
	}

	@Override
	public void onClick(View v) {
		// Popup ids such as rl1, rl2, rl3, rl and layout_cancel are handled here alongside the
		// activity's own ids.
		switch (v.getId()) {
		case R.id.rl1:// 文章分享到微信
			weixin_Share();
			break;
		case R.id.rl2:// 文章分享到朋友圈
			pengyou_Share();
			break;
		// Same steps as the back key in onKeyDown: return from a child page to the article with
		// the saved font size, or finish.
		case R.id.title_imag_back:
			if (isChild) {
				isChild = false;
				mWebView.loadUrl(mHtmlUrl); // 加载原来的网页
				img.setVisibility(View.VISIBLE);
				layout_bootom.setVisibility(View.VISIBLE);
				layout_xian.setVisibility(View.VISIBLE);
				if (SP_Utils.readBoolean(this, "isFont")) {
					settings.setTextSize(WebSettings.TextSize.LARGER);// 放大
				} else {
					settings.setTextSize(WebSettings.TextSize.NORMAL);// 正常
				}
			} else {
				finish();
			}
			break;
		case R.id.layout_noinfo:
			// Retry from the error layout reloads the original article, not the last failed URL.
			mWebView.loadUrl(mHtmlUrl);
			break;
		// All three share entries (btn_share, img, rl_share_num) open the popup only when is_Share
		// returns true.
		case R.id.btn_share:// 文章分享
			if (is_Share()) {
				new ShareUtil(this);
				mPopupWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.rl:
			mPopupWindow.dismiss();
			break;
		case R.id.img:
			if (is_Share()) {
				new ShareUtil(this);
				mPopupWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.layout_cancel:// 取消分享
			mPopupWindow.dismiss();
			MobclickAgent.onEvent(getApplicationContext(), "WZ_share", "文章分享取消");
			break;
		case R.id.imag_down:// 关闭页面
			finish();
			break;
		case R.id.rl_pop_new:// 提示弹窗
			new Dialog_web_Detailed(WebViewActivity.this).show();
			break;
		case R.id.img_down:// 提示关闭
			rl_pop_new.setVisibility(View.GONE);
			break;
		case R.id.rl_detail:
			// First tap hides image 13 and shows image 2, second tap shows image 13 again with the
			// third drawable, and third tap hides the overlay.
			yindao_num += 1;
			if (yindao_num == 1) {
				img_detail13.setVisibility(View.GONE);
				img_detail2.setVisibility(View.VISIBLE);
			} else if (yindao_num == 2) {
				img_detail13.setVisibility(View.VISIBLE);
				img_detail13.setImageResource(R.drawable.web_yindao3);
				img_detail2.setVisibility(View.GONE);
			} else {
				rl_detail.setVisibility(View.GONE);
			}

			break;
		case R.id.rl_collection_num:// 点击是否收藏
			// Changes only local state and the counter; for example 5 not collected goes to 6
			// after one tap and back to 5 after a second, and onPause posts the final state.
			isCollection_Click = true;
			if (isCollection) {
				new ToastUtils().showToast(WebViewActivity.this, "取消收藏成功");
				isCollection = false;
				collectionNum--;
				img_collection.setImageResource(R.drawable.collection_no);
			} else {
				MobclickAgent.onEvent(WebViewActivity.this, "Add_WZ", "收藏文章");
				new ToastUtils().showToast(WebViewActivity.this, "收藏成功");
				isCollection = true;
				collectionNum++;
				img_collection.setImageResource(R.drawable.collection);
			}
			collection_num.setText("收藏：" + collectionNum);
			break;
		case R.id.rl_share_num: // 点击分享
			if (is_Share()) {
				new ShareUtil(this);
				mPopupWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.tv_members_my:
			startActivity(new Intent(this, PrivilegeActivity.class));
			break;
		case R.id.tv_members_big:
			startActivity(new Intent(this, PrivilegeActivity.class));
			break;
		case R.id.rl3:// 字体大小
			// Applies the new size to the current page at once and saves it for later pages and
			// visits.
			if (isFont) {
				isFont = false;
				settings.setTextSize(WebSettings.TextSize.NORMAL);// 正常
				img_font.setImageResource(R.drawable.font_normal);
				SP_Utils.saveBoolean(this, false, "isFont");
			} else {
				isFont = true;
				settings.setTextSize(WebSettings.TextSize.LARGER);// 放大
				img_font.setImageResource(R.drawable.font_big);
				SP_Utils.saveBoolean(this, true, "isFont");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the article from a child page, otherwise it finishes; nothing here consults
		// WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChild) {
				isChild = false;
				mWebView.loadUrl(mHtmlUrl); // 加载原来的网页
				img.setVisibility(View.VISIBLE);
				layout_bootom.setVisibility(View.VISIBLE);
				layout_xian.setVisibility(View.VISIBLE);
				if (SP_Utils.readBoolean(this, "isFont")) {
					settings.setTextSize(WebSettings.TextSize.LARGER);// 放大
				} else {
					settings.setTextSize(WebSettings.TextSize.NORMAL);// 正常
				}
			} else {
				finish();
			}
		}
		// Only volume keys go to the default handling; every other key, back included, returns
		// true and is consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyDown(keyCode, event);
		default:
			break;
		}
		return true;
	}

	/** 获取分享链接及文章信息 **/
	private void initurl() {
		// The response must have data.body; fields are read in order, and a missing key or bad
		// number throws, so fields read earlier stay applied and the rest are skipped.
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("NEW URL ===", "" + response);
				try {
					JSONObject responseJson = new JSONObject(response);
					JSONObject data = responseJson.getJSONObject("data");
					JSONObject body = data.getJSONObject("body");
					String collect = body.getString("collect");
					none_sharetype_tip = body.getString("none_sharetype_tip");
					none_app_logos = body.getString("none_app_logos");
					String collect_num = body.getString("collect_num");
					String share_num = body.getString("share_num");

					level = body.getString("level");
					GetLevel.setLevel(level, tv_members_my, img_level);// 判断用户当前等级
					price = body.getString("price");
					if (!TextUtils.isEmpty(price)) {
						tv_price.setText(price + "金币/次");
					} else {
						tv_price.setText("800金币/次");
					}

					// A non-numeric collect_num throws here, so the collect state and share URLs
					// below it stay unset.
					collectionNum = Integer.valueOf(collect_num);
					shareNum = share_num;
					collection_num.setText("收藏：" + collect_num);
					mShare_num.setText("分享：" + share_num);

					// The server's "1" means this user has collected the article; any other value
					// means not collected.
					if ("1".equals(collect)) {
						isCollection = true;
						img_collection.setImageResource(R.drawable.collection);
					} else {
						isCollection = false;
						img_collection.setImageResource(R.drawable.collection_no);
					}

					// Both share links arrive encrypted and are decrypted with DES; is_Share
					// refuses to share unless both come out non-empty.
					String HtmlUrl = body.getString("jm_share_url");
					String HtmlUrl_other = body.getString("app_share_other_url");
					String key = "YOUR_DES_KEY"; // 解密密钥
					DES crypt = new DES(key);
					mShareUrl = crypt.decrypt(HtmlUrl);
					mShareUrl_other = crypt.decrypt(HtmlUrl_other);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		// The request goes out from onCreate, so the popup and counters show defaults until the
		// reply arrives.
		map.put("id", mArticleID);
		map.put("goto_share_ur", mShareHtmlUrl);
		map.put("version", "new");
		map.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.SHARE_URL, listener, map);
	}

	/**
	 * 判断是否分享
	 */
	public boolean is_Share() {
		// Checks run in order: network, storage permission, both share URLs; true only when all
		// pass.
		boolean is = false;
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(this, "未连接至网络");
		} else {
			// 6.0以上动态权限修改（android 6.0判断写SD卡权限）
			mPermissionHelper = new PermissionHelper(this);
			boolean permission = mPermissionHelper.checkPermission(WRITE_PERMISSION);
			// When the permission is missing it is requested and false is returned, so the user
			// must tap share again after granting it.
			if (!permission) {
				mPermissionHelper.permissionsCheck(WRITE_PERMISSION, WRITE_RESULT_CODE);
			} else {
				if (mShareUrl == null || "".equals(mShareUrl)) {
					new ToastUtils().showToast(this, "微信又搞事情了，暂时无法分享文章");
				} else if (mShareUrl_other == null || "".equals(mShareUrl_other)) {
					new ToastUtils().showToast(this, "微信又搞事情了，暂时无法分享文章");
				} else {
					// Empty or null content gets fixed default text, and a missing thumbnail gets
					// the app logo, so the share methods always receive both.
					if ("".equals(mContent) || mContent == null) {
						mContent = "轻松转发文章就能让自己腰包鼓起来！更多好文尽在财神道！";
					}

					if (mBitmap == null) {
						mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					}
					is = true;
				}
			}

		}
		return is;
	}

	/** 分享到微信 **/
	public void weixin_Share() {
		// type is set before countShare, which sends it as share_type.
		type = 2;
		// Only when the app for package com.tencent.mm is available: a custom share to scene 0
		// with mShareUrl if Installation_APP is true, else a share activity with title and URL;
		// the popup closes either way.
		if (Sharing_tools.isShareAvaiable(this, "com.tencent.mm", "请安装微信", Constant.WEIXIN)) {
			// 微信支持自定义分享
			if (Sharing_tools.Installation_APP(this)) {
				// 0：分享到会话
				Sharing_tools.CustomShare(this, 0, mTitle, mShareUrl, mContent, mBitmap);
			} else {
				Sharing_tools.startShareActivity(this, mTitle, mShareUrl);
			}
			// Counted whenever the availability check passes, whichever share path was taken.
			countShare();
			MobclickAgent.onEvent(getApplicationContext(), "WZ_share", "文章分享到微信");
		}
		mPopupWindow.dismiss();
	}

	/** 分享到朋友圈 **/
	public void pengyou_Share() {
		type = 1;
		// An empty title is replaced by the stored "share_replace_notitle" value; a null title is
		// left as is.
		if ("".equals(mTitle)) {
			mTitle = SP_Utils.readURL(WebViewActivity.this, "share_replace_notitle");
		}
		if (Sharing_tools.isShareAvaiable(this, "com.tencent.mm", "请安装微信", Constant.WEIXIN)) {
			// Scene 1 uses mShareUrl_other rather than mShareUrl.
			if (Sharing_tools.Installation_APP(this)) {
				// 1：分享到朋友圈
				Sharing_tools.CustomShare(this, 1, mTitle, mShareUrl_other, mContent, mBitmap);
			} else {
				PackageManager packageManager = getPackageManager();
				List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
				// An empty installed-package list leads to the permission dialog; otherwise a tips
				// dialog shows the server-sent text and logos.
				if (pinfo.size() == 0 || pinfo == null) {
					showMissingPermissionDialog(this);
				} else {
					new Dialog_Share_Tips(this, none_sharetype_tip, none_app_logos).show();
				}
			}
			// countShare also runs when only a dialog was shown, because it depends only on the
			// availability check.
			countShare();
			MobclickAgent.onEvent(getApplicationContext(), "WZ_share", "文章分享到朋友圈");
		}
		mPopupWindow.dismiss();
	}

	// 显示缺失权限提示
	public static void showMissingPermissionDialog(final Context context) {
		// Static so it needs only a Context; the dialog that appears is the one built by
		// builder.show().
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alertDialog = builder.create();
		builder.setMessage("财神道缺少分享所需的权限。"
				+ "\n\n请点击\"设置\"-\"权限管理\"-打开\"获取应用列表\"权限。\n\n最后点击两次后退按钮，即可返回。");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system details page for this package, where the app-list permission
				// named in the message can be granted.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(intent);
			}
		});
		builder.show();
	}
}
