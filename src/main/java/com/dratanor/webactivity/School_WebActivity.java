/*
 * Shows one start page in a WebView under a title bar with back and share buttons, a progress bar
 * and a retry panel, and keeps the user within that page or its links. onCreate sets up only the
 * title bar. The WebView is built lazily in onResume, and only when the network is up. Its client
 * loads every link in place and marks when the user has left the start URL. The back button and
 * back key use that mark to return to the start URL with cookies re-synced, or else close the
 * activity. A redraw thread starts after the first page finishes and is interrupted in onDestroy.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.example.dratanor.WebViewUtil;
import com.my.getdata.GetData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.lornenex.R;

public class School_WebActivity extends Activity implements View.OnClickListener  {
	private LinearLayout layout_noinfo;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	ImageView imagBack;
	private View img;
	/**
	 * Set true when a link other than mHtmlUrl is followed; while true, back reloads the start
	 * page instead of finishing.
	 */
	private boolean isChild = false;
	private String mHtmlUrl;
	/**
	 * Created at most once, in onPageFinished, and interrupted in onDestroy.
	 */
	private Thread mGameThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		mHtmlUrl = Constant.SCHOOL_HTML;
		initBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(getApplicationContext(), "Schoollog", "学堂页面");
		// With no network, mWebView stays null and only a toast is shown; a later onResume with a
		// connection builds it.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		}else{
			// The null check makes initUI run at most once per activity instance.
			if (mWebView == null) {
				initUI();
			}
		}
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
		if (mGameThread != null) {
			mGameThread.interrupt();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initBar() {
		 imagBack =(ImageView) findViewById(R.id.title_imag_back);
		 imagBack.setVisibility(View.VISIBLE);
		 imagBack.setOnClickListener(this);
		TextView tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setVisibility(View.VISIBLE);
		tvtitle.setText("趣友学堂");
		 img = (View) findViewById(R.id.img);
		 img.setOnClickListener(this);
		 img.setVisibility(View.VISIBLE);
	}


	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initUI() {
		
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebViewUtil.configWebViewSetting(this,mWebView);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mWebView.setWebChromeClient(new DefaultWebChromeClient());
		new MobclickAgentJSInterface(School_WebActivity.this,mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// If image loading is off in the settings, it is switched on once a page finishes.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
				// A single GameThread is started the first time any page finishes.
				if (mGameThread == null) {
					mGameThread = new Thread(new GameThread());
					mGameThread.start();
				}
			};
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The link is loaded in this same WebView, and returning true marks the
					// navigation as handled. For example, going from the start page to another URL
					// sets isChild, while a link back to mHtmlUrl leaves the flag unchanged.
					view.loadUrl(url);
					if(!url.equals(mHtmlUrl)){
						isChild=true;
					}
					Log.e("URL：", ""+url);
					return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView abort any load whose certificate fails.
				handler.cancel();
			};
		});
    	// Cookies for the start URL are synced before each load of it from here, onClick and
    	// onKeyDown; the retry panel reloads without syncing.
    	VolleyHttpSeesion.synCookies(this, mHtmlUrl, Constant.mCookie);
		mWebView.loadUrl(mHtmlUrl);
		Log.e("webviewHtmlUrl ========",""+mHtmlUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			// One press returns to the start page however many links deep the user is, since
			// history is not walked back.
			if(isChild){
				VolleyHttpSeesion.synCookies(this, mHtmlUrl, Constant.mCookie);
				mWebView.loadUrl(mHtmlUrl);
				isChild=false;
			}else{
			finish();
			}
			break;
		case R.id.layout_noinfo:
			mWebView.loadUrl(mHtmlUrl);
			break;
		case R.id.img://分享
			new GetData(this);
			GetData.Get_Share_Way("1");
			break;
		}
	}

	// Redraws the WebView every 100 ms until the thread is interrupted
	class GameThread implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					// Sleep clears the interrupt flag when it throws, so it is set again to let
					// the loop condition end the loop after one last postInvalidate.
					Thread.currentThread().interrupt();
				}
				// postInvalidate can be called from this background thread, whereas invalidate
				// would need the UI thread.
				School_WebActivity.this.mWebView.postInvalidate();
			}
		}
	}
	private class DefaultWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress runs from 0 to 100; the bar is hidden only at exactly 100 and shown for any
			// lower value.
			School_WebActivity.this.mProgressBar.setProgress(newProgress);
			if (newProgress == 100) {
				School_WebActivity.this.mProgressBar.setVisibility(View.GONE);
			} else {
				School_WebActivity.this.mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 重新父类的 按钮监听方法
        // Volume keys keep their default handling, and the back key mirrors the title-bar back
        // button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            	
                return super.onKeyDown(keyCode, event);
           
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown(keyCode, event);
           
            case KeyEvent.KEYCODE_BACK: //返回键
            	if(isChild){
            		VolleyHttpSeesion.synCookies(this, mHtmlUrl, Constant.mCookie);
    				mWebView.loadUrl(mHtmlUrl);
    				isChild=false;
            	}else{
            	 finish();
            	}
            	
            	return true;
        }
		// Any other key is reported as handled without reaching the superclass.
		return true;
	}
	
}
