/*
 * Shows a reward article in a WebView and fills a circular bar as the user swipes through it,
 * asking the server for a reward each time the bar completes. onCreate sends a type "1" request,
 * and only its response listener calls initUI, which binds the views and loads the URL from the
 * intent using the step size, tick delay and tips from the reply. After a page has finished
 * loading, each vertical swipe of more than 50 pixels raises a target progress by speed_line, and
 * a worker thread moves the bar toward it one unit every stop_time milliseconds. When the bar
 * reaches 100 it resets and GetData sends a type "2" request carrying an encrypted timing string,
 * whose reply may show a reward toast. Back, from either the key or the title button, reloads the
 * original URL if a link was followed, and otherwise closes the screen.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.CircleProgressBar;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.Dialog_How_Profit;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.RefershUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.sina.util.dnscache.DNSCache;
import com.sina.util.dnscache.DomainInfo;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利浏览界面
 */
public class WebViewActivity_Cash extends Activity implements View.OnClickListener{
	/**
	 * Circular bar that swipes advance through ProgressRunable; unrelated to page loading.
	 */
	private CircleProgressBar mProgressBar2;
	/**
	 * Linear bar that follows the page load percentage and hides itself at 100.
	 */
	private ProgressBar mProgressBar;
	/**
	 * Error layout shown by onReceivedError in place of the WebView; tapping it reloads mHtmlUrl.
	 */
	private LinearLayout layout_noinfo;
	private WebView mWebView;
	/**
	 * rl_gg is hidden whenever speed_line is 0; rl_ts is a tip panel that is hidden after 8
	 * seconds or when rl_gg is tapped.
	 */
	private RelativeLayout rl_gg,rl_ts;
	
	/**
	 * Host-to-IP map that is filled and persisted under "ip" when no cached map exists yet.
	 */
	private ConcurrentHashMap<String,String> dnsip = new ConcurrentHashMap<>();
	private String mHtmlUrl = "";// 网页链接地址
	private String mId = "";// 网页id
	
	/**
	 * Progress units added per accepted swipe; with the default 10, ten swipes take the bar from 0
	 * to 100. The server may override it in either response.
	 */
	private int speed_line = 10;//每次走多远
	/**
	 * Milliseconds slept per one-unit tick; with the default 100, a 10-unit step takes about one
	 * second.
	 */
	private int stop_time = 100;//多久走一次
	private String tips = "";//提示语
	private TextView tv_tips;
	
	/**
	 * start_time is taken once at the end of onCreate, and new_time at each GetData; both go into
	 * the encrypted reward string.
	 */
	private long start_time,new_time;
	
	/**
	 * Touch-down (x1, y1) and touch-up (x2, y2) coordinates used to classify a gesture as a swipe.
	 */
	float x1=0;
	float x2=0;
	float y1=0;
	float y2=0;
	
	private int mTotalProgress = 100; // 进度条总进度,默认为100
	/**
	 * Raised on the UI thread by SetProgress and clamped to mTotalProgress; mCurrentProgress
	 * chases it on the worker thread.
	 */
	private int mTargetProgress = 0; // 用来设置进度条要走到的进度值
	private int mCurrentProgress = 0; // 用来读取当前进度条的进度值
	/**
	 * False while a ProgressRunable is running, so swipes made during a run are dropped rather
	 * than queued.
	 */
	private boolean progressIdle = true; // 标记进度条当前是否空闲
	/**
	 * Set by onPageFinished; until then swipes do not move the bar.
	 */
	private boolean pageFinished = false;
	
	//点击超链接判断
	private boolean isChild = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 通知栏沉浸式模式 */
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);//加入到list集合中--用关闭某个界面
		// Must come before setContentView, because the platform rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_web_cash_view);
		
		// Only warns; the screen still loads and the request is still sent.
		if(!NetWorkUtil.isNetworkConnected(getApplicationContext())){
			new ToastUtils().showToast(WebViewActivity_Cash.this, "未连接至网络");
		}
		
		Intent intent = getIntent();
		mHtmlUrl = intent.getStringExtra("htmlUrl");
		mId= intent.getStringExtra("id");
		
		// Runs before the first onResume, so this first request uses the Constant domain and
		// device id as they stood before initCountData refreshes them.
		initData();
		initBar();
		// Start of the reading session; it is sent, encrypted, with every reward request.
		start_time = new Date().getTime();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the shared domain and device id before each visible period, so later requests
		// built from Constant pick up any saved changes.
		initCountData();
		if (null != mWebView) {
			mWebView.onResume();
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (null != mWebView) {
			mWebView.onPause();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(WebViewActivity_Cash.this);
	}
	
	/**
	 * 获取当前访问的域名
	 */
	private void initCountData() {
		SharedPreferences spDomain = getSharedPreferences("Domain", 0);
		// Falls back to the current static value, so Constant.DOMAIN_NAME is unchanged when no
		// domain has been saved.
		String domName = spDomain.getString("domain", Constant.DOMAIN_NAME);
		Constant.DOMAIN_NAME = domName;

		//获取设备编号
		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, Activity.MODE_PRIVATE);
		// Empty when no device id has been saved; it is still sent as device_id.
		String SMI = spsmi.getString(Constant.DEVICID, "");
		Constant.SMI= SMI;
	}
	
	/**
	 * 头部加载
	 */
	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		findViewById(R.id.imag_down).setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);
	}
	
	/**
	 * Accepts a swipe only when no run is active and a page has loaded. For example, with
	 * speed_line 10 and target 95, the target becomes 105 and is clamped to 100. Each accepted
	 * swipe starts its own thread.
	 */
	public void SetProgress() {
		if (progressIdle && pageFinished) {
			progressIdle = false;
			mTargetProgress+=speed_line;
			if (mTargetProgress >= mTotalProgress) {
				mTargetProgress = mTotalProgress;
			}
			new Thread(new ProgressRunable()).start();
		}
	}
	
	/**
	 * 初始化界面
	 */
	public void initUI() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mProgressBar2 = (CircleProgressBar) findViewById(R.id.my_progress);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setText(tips);
		
		rl_gg = (RelativeLayout) findViewById(R.id.rl_gg);
		rl_gg.setOnClickListener(this);
		// A step of 0 means swipes can never advance the bar, so the button that goes with it is
		// hidden.
		if (speed_line==0) {
			rl_gg.setVisibility(View.GONE);
		}
		
		rl_ts = (RelativeLayout) findViewById(R.id.rl_ts);
		// The panel is shown only when RefershUtil.IsReFresh approves this article's key; the
		// current time is then stored under that same key.
		if(RefershUtil.IsReFresh(WebViewActivity_Cash.this, "rl_ts"+mId, "1")) {
			//存入当前系统时间
			String str = RefershUtil.GetTime();
			SP_Utils.saveURL(WebViewActivity_Cash.this, str, "rl_ts"+mId);
			rl_ts.setVisibility(View.VISIBLE);
		}
		
		//8秒后消失
		Handler handler = new Handler();
		// Runs whether or not the panel was made visible, so at most 8000 ms of tip display
		// follows each initUI.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rl_ts.setVisibility(View.GONE);
			}
		}, 8000);
		
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		
		// initWebView must run after mProgressBar and layout_noinfo are bound, because its
		// callbacks use both.
		mWebView = (WebView) findViewById(R.id.webView1);
		initWebView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回或关闭
		case R.id.title_imag_back:
			// Same rule as the back key: leave a followed link first, and close only from the
			// original page.
			if(isChild){
				//回到原来页面
				mWebView.loadUrl(mHtmlUrl);
				isChild = false;
			}else{
				finish();
			}
			
			break;
		case R.id.tv_title:
			MobclickAgent.onEvent(getApplicationContext(), "How_make_profit_pop", "赚收益弹窗");
			Dialog_How_Profit dialog_How_Profit = new Dialog_How_Profit(WebViewActivity_Cash.this);
			dialog_How_Profit.show();
			break;
		// 重新加载
		case R.id.layout_noinfo:
			mWebView.loadUrl(mHtmlUrl);
			break;
		// 关闭
		case R.id.imag_down:
			finish();
			break;
		//倒计时按钮
		case R.id.rl_gg:
			rl_ts.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; the volume keys fall through to the default handling;
		// every other key is swallowed by the final return true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isChild){
				//回到原来页面
				mWebView.loadUrl(mHtmlUrl);
				isChild = false;
			}else{
				finish();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_UP:
			return super.onKeyDown(keyCode, event);
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 获取福利文章信息
	 */
	public void initData() {
		//当前用户id
		String Uid = getSharedPreferences("uid", Activity.MODE_PRIVATE).getString("uid", "");
		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
            @SuppressWarnings("static-access")
			@Override
            public void onResponse(String arg0) {
            	Log.e("获取福利文章信息", "" + arg0);
            	try {
            		JSONObject job = new JSONObject(arg0);
					JSONObject dataObject = job.getJSONObject("data");
					if (dataObject != null) {
						JSONObject data = dataObject.getJSONObject("body");
						// getInt throws when a key is missing. The catch still calls initUI,
						// keeping any values that were parsed before the failure and defaults for
						// the rest.
						speed_line = data.getInt("speed_line");
						stop_time = data.getInt("stop_time");
						tips = data.optString("tips");
						// Turns the two-character sequence backslash-n sent by the server into
						// real line breaks for tv_tips.
						tips = tips.replace("\\n", "\n");
						//初始化UI界面
						initUI();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					initUI();
				}
        	}
        };
		 
        Map<String,String> map = new HashMap<String,String>();
        map.put("device_id", Constant.SMI);
        map.put("check_uid", Uid);
        map.put("id", mId);
        // Type "1" fetches the page settings; GetData posts to the same endpoint with type "2".
        map.put("type", "1");
        
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_WELFARE_RECEIVE, listener_Reward, map);
	}
	
	/**
	 * 获取福利奖励
	 */
	public void GetData() {
		//当前用户id
		String Uid = getSharedPreferences("uid", Activity.MODE_PRIVATE).getString("uid", "");
		
		new_time = new Date().getTime();
		// Colon-joined session data: start time, article id, user id and current time, for example
		// "1000:42:7:9000" for start 1000, id 42, user 7 and now 9000.
		String str = ""+start_time+":"+mId+":"+Uid+":"+new_time+"";
		String key = "DES_KEY_PLACEHOLDER";
		// Encrypted with the DES helper and the key fixed in this method.
		DES crypt=new DES(key);
		String encrypt = "";
		try {//加密
			// If encryption throws, encrypt stays empty and the request is still sent.
			encrypt = crypt.encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
            @SuppressWarnings("static-access")
			@Override
            public void onResponse(String arg0) {
            	Log.e("获取福利文章奖励", "" + arg0);
            	try {
            		JSONObject job = new JSONObject(arg0);
					JSONObject dataObject = job.getJSONObject("data");
					if (dataObject != null) {
						JSONObject data = dataObject.getJSONObject("body");
						speed_line = data.getInt("speed_line");
						stop_time = data.getInt("stop_time");
						// The reward reply can change the step; a step of 0 stops any further
						// progress and hides rl_gg.
						if (speed_line==0) {
							rl_gg.setVisibility(View.GONE);
						}
						
						// getString throws when price is absent, and the catch then shows nothing;
						// a non-empty price shows a reward toast for 5000 ms.
						String price = data.getString("price");
						if (price!= null && !"".equals(price)) {
							new ToastUtils().showToast_Reward(WebViewActivity_Cash.this, "福利", price, 5000);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
        	}
        };
		 
        Map<String,String> map = new HashMap<String,String>();
        map.put("device_id", Constant.SMI);
        map.put("check_uid", Uid);
        map.put("id", mId);
        map.put("type", "2");
        map.put("str", encrypt);
        
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_WELFARE_RECEIVE, listener_Reward, map);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.setDrawingCacheBackgroundColor(0x00000000);
		mWebView.setFocusableInTouchMode(true);
		mWebView.setFocusable(true);
		mWebView.setAnimationCacheEnabled(false);
		mWebView.setDrawingCacheEnabled(true);
		mWebView.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		mWebView.setWillNotCacheDrawing(false);
		mWebView.setAlwaysDrawnWithCacheEnabled(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setSaveEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);

		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);

		// 开启 DOM storage API 功能
		settings.setDomStorageEnabled(true);
		// 开启 database storage API 功能
		settings.setDatabaseEnabled(true);
		String dbPath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dbPath);

		settings.setAppCacheEnabled(true);
		// Caps the application cache at 8 MiB (1024 * 1024 * 8 bytes).
		settings.setAppCacheMaxSize((long) (1024 * 1024 * 8));
		String appCaceDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCaceDir);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setGeolocationDatabasePath(this.getCacheDir()
				.getAbsolutePath());

		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowContentAccess(true);
		settings.setDefaultTextEncodingName("utf-8");
		
		 settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持新窗口打开
		 // Password saving is enabled only below API 18.
		 if (Build.VERSION.SDK_INT < 18) {
		 settings.setSavePassword(true);
		 }
		 settings.setSaveFormData(true);
		
		if (Build.VERSION.SDK_INT > 16) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		// Below API 19, images start disabled and are switched on in onPageFinished, so text
		// appears before images load.
		if (Build.VERSION.SDK_INT >= 19) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}

		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);

		CookieSyncManager.getInstance().sync();
		
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			//滑动判断
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					//当手指按下的时候
					x1 = event.getX();
					y1 = event.getY();
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					//当手指离开的时候 
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					
					x2 = event.getX();
					y2 = event.getY();
					// Only vertical moves of more than 50 pixels count. For example, a swipe from
					// y=400 to y=320 differs by 80 and calls SetProgress, while horizontal swipes
					// are ignored.
					if(y1 - y2 > 50) {
						//上滑
						SetProgress();
					} else if(y2 - y1 > 50) {
						//下滑
						SetProgress();
					} else if(x1 - x2 > 50) {
						//左滑
					} else if(x2 - x1 > 50) {
						//右滑
					}
				}
				// Returning false lets the WebView still handle the touch, so scrolling keeps
				// working.
				return false;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				if (newProgress >= 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// 为webView加载下载链接的下载器(浏览器)
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String arg1, String arg2,
					String arg3, long arg4) {
				// Downloads are not handled in the app; the URL is passed to any activity that can
				// view it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// webView加载完成控制
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager cookieManager = CookieManager.getInstance();
			    cookieManager.getCookie(url);// 获取cookie
				super.onPageFinished(view, url);
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
				pageFinished = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Unknown-scheme errors for the two payment schemes are ignored, so the page is
				// not replaced by the error layout when shouldOverrideUrlLoading hands those URLs
				// to other apps.
				if ("net::ERR_UNKNOWN_URL_SCHEME".equals(description)) {
					if (failingUrl.startsWith("weixin://")	|| failingUrl.contains("alipays://platformapi")) {
						return;
					}
				}
				MobclickAgent.onEvent(getApplicationContext(), "Load_Failed", "内容页面URL打开失败");
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url ===", ""+url);
				//点击子链接
				if (!url.equals(mHtmlUrl)) {
					isChild = true;
				}
				
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						new ToastUtils().showToast(WebViewActivity_Cash.this, "请安装微信最新版！");
					}
				} else if (url.contains("alipays://platformapi")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						new ToastUtils().showToast(WebViewActivity_Cash.this, "请安装支付宝最新版！");
					}
				} else {
					// Ordinary links load in this same WebView; returning true tells the WebView
					// the app has handled every URL itself.
					view.loadUrl(url);
				}
				return true;
			}
			
			// 加载https证书出错时响应
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Any certificate error cancels the load, and the page gets no content from that
				// connection.
				sslErrorHandler.cancel();
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
				// Interception happens only when Constant.OPEN_DNS is "1" and the device runs
				// below API 21; returning null lets the WebView fetch the resource itself.
				if (!"1".equals(Constant.OPEN_DNS)) {
					return null;
				}
				
				if(TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null  || Build.VERSION.SDK_INT >= 21) {
                    //如果没有scheme,或者系统版本>=5.0 直接返回空
                    return null;
                }
                String scheme = Uri.parse(url).getScheme().trim();
                if(!(scheme.equalsIgnoreCase("http")
                        || scheme.equalsIgnoreCase("https") )) {
                	//如果不是http/https协议，不做拦截
                    return null;
                }
                String mime = "text/css";
                try {
                	//只拦截js资源,通过IP直连获取
                    boolean isJsSource =  url.contains(".js");
                    if(isJsSource) {
                        URL oldUrl = new URL(url);
                        URLConnection connection = oldUrl.openConnection();
                        //获取缓存中的IP
                        String ip = "";
                        // A cached host-to-IP map is used first; otherwise the host is resolved
                        // through DNSCache, taking the first result.
                        ConcurrentHashMap<String,String> cachedIps = (ConcurrentHashMap<String, String>) SP_Utils.readInfo(WebViewActivity_Cash.this,"ip");
                        if (cachedIps != null) {
                        	if (cachedIps.containsKey(oldUrl.getHost())) {
								ip = cachedIps.get(oldUrl.getHost());
							}else{
								DNSCache.getInstance().preLoadDomains(new String[]{oldUrl.getHost(), "domain2", "domain3"});
		                        DomainInfo[] domainModel = DNSCache.getInstance().getDomainServerIp(oldUrl.getHost());
		                        if (domainModel != null) {
		                        	ip = domainModel[0].url;
		                        	SP_Utils.saveInfo(WebViewActivity_Cash.this, "ip", dnsip);
								}
							}
                        }else{
                        	DNSCache.getInstance().preLoadDomains(new String[]{oldUrl.getHost(), "domain2", "domain3"});
	                        DomainInfo[] domainModel = DNSCache.getInstance().getDomainServerIp(oldUrl.getHost());
	                        if (domainModel != null) {
	                        	ip = domainModel[0].url;
	                        	dnsip.put(oldUrl.getHost(), ip);
	                        	SP_Utils.saveInfo(WebViewActivity_Cash.this, "ip", dnsip);
							}
                        }
                        if(ip != null) {
                            // Replaces the first occurrence of the host in the URL with the IP and
                            // sends the original host in the Host header, so the server still sees
                            // the name it expects.
                            String newUrl = url.replaceFirst(oldUrl.getHost(), ip);
                            connection = (HttpURLConnection) new URL(newUrl).openConnection();
                            connection.setRequestProperty("Host", oldUrl.getHost());
                        }
                        // Streams from whichever connection was assigned last: the one using the
                        // IP, or the original one.
                        return new WebResourceResponse(mime, "UTF-8", connection.getInputStream());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception also ends here, falling back to normal loading.
                return null;
			}

		});

		// First load of the article; later loads come from link clicks, back navigation or the
		// error-layout tap.
		mWebView.loadUrl(mHtmlUrl);
		Log.e("mHtmlUrl", ""+mHtmlUrl);
	}
	
	/**
	 * 进度条处理线程
	 */
	class ProgressRunable implements Runnable {
		@Override
		public void run() {
			// Ticks one unit per stop_time ms until the target is reached. For example, going from
			// 0 to 10 with stop_time 100 takes about one second.
			while (mCurrentProgress < mTargetProgress) {
				mCurrentProgress += 1;
				mProgressBar2.setProgress(mCurrentProgress);
				SystemClock.sleep(stop_time);
			}
			// The flags are reset on the UI thread. When the bar has reached the total, both
			// counters are reset and GetData is called, so each full bar produces one reward
			// request.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressIdle = true;
					if (mCurrentProgress >= mTotalProgress) {
						mCurrentProgress = 0;
						mTargetProgress = 0;
						GetData();
					}
				}
			});
		}
	}
	

}
