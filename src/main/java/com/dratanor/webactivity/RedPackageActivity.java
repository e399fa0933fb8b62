/*
 * Shows the red-packet page in a WebView. The address is the stored H5 domain + RED_PACKAGE_HTML +
 * USER_ID + ".html", read again at cookie sync, first load and retry. For user id 42 the address
 * ends in "42.html". Links stay in the same WebView, and a progress bar tracks loading. An SSL
 * error swaps the page for a tappable retry layout. The close icon finishes this screen and opens
 * MainActivity.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.lornenex.R;
import com.dratanor.activity.MainActivity;

/**
 * 红包
 * 
 */
public class RedPackageActivity extends Activity implements View.OnClickListener {
	WebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout layout_noinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_red_package);
		initUI();
		// Being offline only raises a toast; the load is already started by initUI.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);

		ImageView iamgeDelete = (ImageView) findViewById(R.id.iamge_delete);
		iamgeDelete.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);// 支持js
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 所有的连接都在此界面打开
				view.loadUrl(url);
				// True tells the WebView the URL was handled here, so the loadUrl above is the
				// only load.
				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 页面开始加载时隐藏无网络提示并显示页面
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default super handling cancels the load before the error layout is shown.
				super.onReceivedSslError(view, handler, error);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 自定义进度条
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				// The bar hides only at exactly 100, so any later navigation shows it again.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}

			}
		});
		// Cookies must be synced before loadUrl so the first request carries them.
		VolleyHttpSeesion.synCookies(
				RedPackageActivity.this,
				SP_Utils.readURL(RedPackageActivity.this, "DOMAIN_NAME_H5")
						+ Constant.RED_PACKAGE_HTML + Constant.USER_ID
						+ ".html", Constant.mCookie);
		mWebView.loadUrl(SP_Utils.readURL(RedPackageActivity.this,
				"DOMAIN_NAME_H5")
				+ Constant.RED_PACKAGE_HTML
				+ Constant.USER_ID + ".html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_noinfo:
			// Reads the stored domain again, so a retry uses its current value.
			mWebView.loadUrl(SP_Utils.readURL(RedPackageActivity.this,
					"DOMAIN_NAME_H5")
					+ Constant.RED_PACKAGE_HTML
					+ Constant.USER_ID
					+ ".html");
			break;
		case R.id.iamge_delete:
			// finish only marks this activity to close, so the startActivity that follows still
			// runs from it.
			finish();
			Intent intent = new Intent(RedPackageActivity.this,
					MainActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		MyApp.getInstance().removeActivity(this);
	}
}
