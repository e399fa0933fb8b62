/*
 * Shows an earnings ranking page in a WebView, loading a URL made from the "DOMAIN_NAME_H5" value
 * that SP_Utils reads plus Constant.CHARTS_HTML and Constant.SMI. The subPageShown flag ties the
 * parts together: any link the page follows sets it and changes the title, and both the back image
 * and the hardware back key read it to decide whether to reload the main page or to finish. A
 * full-screen overlay, layout_noinfo, replaces the WebView after a load or SSL error, and tapping
 * it loads the main page again. The activity registers with MyApp in onCreate, unregisters in
 * onDestroy, and reports resume and pause to MobclickAgent.
 */
package com.dratanor.webactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

public class ChartsActivity extends Activity implements View.OnClickListener {

	private LinearLayout layout_noinfo;
	private ProgressBar mProgressBar;
	private TextView tvTitle;
	/**
	 * Set to true by shouldOverrideUrlLoading and cleared when the back image or back key brings
	 * the main page back; when it is false, going back finishes the activity.
	 */
	public boolean subPageShown = false;
	WebView mWebView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_cash_out);
		// initBar must run first because it assigns tvTitle, which the WebViewClient set up in
		// initUI writes to when a link is followed.
		initBar();
		initUI();
		
		// Offline only produces a toast; initUI has already started the load, and its failure
		// shows the retry overlay through onReceivedError.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils()
					.showToast(getApplicationContext(), "无法连接至网络");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// onPageStarted hides the overlay for every load, and the error callbacks show it again.
		// The WebView is made INVISIBLE rather than GONE, so it keeps its place in the layout.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
				
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// The base WebViewClient cancels a load that hits an SSL error, so this page ends
				// on the retry overlay rather than loading anyway.
				super.onReceivedSslError(view, handler, error);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}
				
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView and sets subPageShown, even a link back to
				// the main page. Returning true tells the WebView that the app has handled the
				// navigation itself.
				view.loadUrl(url);
				subPageShown = true;
				tvTitle.setText("近30天收益排行");
				return true;
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// 加载进度回调
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				// The bar is hidden only at exactly 100; every lower value, including 0 at the
				// start of a new load, makes it visible again.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// The URL and Constant.mCookie are passed to VolleyHttpSeesion.synCookies before loadUrl,
		// so the same URL string is built for both calls and for the log line.
		VolleyHttpSeesion.synCookies(this,SP_Utils.readURL(this,
				"DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI, Constant.mCookie);
		mWebView.loadUrl(SP_Utils.readURL(this, "DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI);
		Log.e("loadUrl ===", SP_Utils.readURL(this, "DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI);
	}
	
	
	public void initBar() {
		tvTitle =  (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("收益排行");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Mirrors the back-key logic in onKeyDown: leaving a followed link restores the main title
		// and reloads the main page with the cookie step, and otherwise the activity closes.
		case R.id.title_imag_back:
			if(subPageShown){
				subPageShown = false;
				tvTitle.setText("收益排行");
				VolleyHttpSeesion.synCookies(this,SP_Utils.readURL(this,
						"DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI, Constant.mCookie);
				mWebView.loadUrl(SP_Utils.readURL(this, "DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI);
			}else{
				finish();
			}
			break;

		case R.id.layout_noinfo:
			// The retry tap reloads the main page without the synCookies call and leaves
			// subPageShown and the title unchanged.
			mWebView.loadUrl(SP_Utils.readURL(this, "DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keeps back navigation one level deep: from any followed link, however many were opened,
		// a single back press returns to the main ranking page.
		if(keyCode == KeyEvent.KEYCODE_BACK){//KeyEvent.KEYCODE_BACK 即返回键
			if(subPageShown){
				subPageShown = false;
				tvTitle.setText("收益排行");
				VolleyHttpSeesion.synCookies(this,SP_Utils.readURL(this,
						"DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI, Constant.mCookie);
				mWebView.loadUrl(SP_Utils.readURL(this, "DOMAIN_NAME_H5") + Constant.CHARTS_HTML + Constant.SMI);
			}else{
				finish();
			}
		}
		
		// Back is fully handled above and consumed; every other key goes to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so MyApp stops holding this activity once it is
		// destroyed.
		MyApp.getInstance().removeActivity(this);
	}
}
