/*
 * Shows the sign-in web page, whose URL is built from the stored DOMAIN_NAME_H5 prefix plus
 * Constant.SIGN_HTML and Constant.SMI. The first time the screen ever opens, a guide overlay is
 * shown and a preference flag is cleared so it does not appear again. Page, network and
 * certificate errors hide the WebView and show a tap-to-retry panel. The title back arrow sets
 * result code 3 before closing. The hardware Back key first dismisses the guide, then closes the
 * screen without setting a result.
 */
package com.dratanor.webactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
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

/**
 * 签到的页面
 */
public class SignActivity extends Activity implements View.OnClickListener {

	private ProgressBar mProgressBar;

	private RelativeLayout layout_guide;

	private LinearLayout layout_noinfo;

	private String mHtmlUrl;

	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(SignActivity.this);
		MyApp.getInstance().addActivity(this);

		setContentView(R.layout.activity_sign);

		/**
		 * 接收签到地址
		 */
		mHtmlUrl = getIntent().getStringExtra("url");
		// FistSign uses layout_guide, which is found in initUI, so initUI must run first.
		initBar();
		initUI();
		FistSign();
		// The network check runs after loading has already started and only shows a toast.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {// 无法连接至网络

			new ToastUtils()
					.showToast(getApplicationContext(), "无法连接至网络");

		}

	}

	/**
	 * 首次签到判断
	 */
	private void FistSign() {

		SharedPreferences sp = getSharedPreferences(Constant.GUIDE,
				MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install counts as a first visit; commit
		// writes false synchronously before the method returns.
		boolean issign = sp
				.getBoolean(Constant.QIANDAOONE, true);
		if (issign) {
			layout_guide.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(Constant.QIANDAOONE, false);
			edit.commit();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getApplicationContext(), "go_Sign", "onClick");
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * 界面控件初始化
	 */
	public void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webView1);
		layout_guide = (RelativeLayout) findViewById(R.id.layout_guide);
		layout_guide.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}

			/**
			 * 覆盖WebViewClient onReceivedError
			 */
			public void onReceivedError(WebView view, int errCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errCode, description, failingUrl);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The base implementation cancels the load, and the retry panel is then shown.
				super.onReceivedSslError(view, handler, error);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}

			// Every link loads in this WebView. Nothing tracks the depth, so Back closes the
			// screen from any page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

		});

		// 用于监听进度条的变化
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// Cookies are synced for the same URL that loadUrl builds below.
		VolleyHttpSeesion.synCookies(this,
				SP_Utils.readURL(SignActivity.this, "DOMAIN_NAME_H5")
						+ Constant.SIGN_HTML + Constant.SMI, Constant.mCookie);

		SharedPreferences readsp = getSharedPreferences("uid", MODE_PRIVATE);
		// The uid may be null; it is read here only for the log line.
		String Uid = readsp.getString("uid", null);
		Log.e("Uid", Uid + "设备ID" + Constant.SMI);
		Log.e("地址", SP_Utils.readURL(SignActivity.this, "DOMAIN_NAME_H5")+ Constant.SIGN_HTML + Constant.SMI);
		mWebView.loadUrl(SP_Utils.readURL(SignActivity.this, "DOMAIN_NAME_H5") + Constant.SIGN_HTML
				+ Constant.SMI);
	}

	/**
	 * 开启标题栏
	 */
	public void initBar() {

		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("签到");

		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	// 点击事件

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_imag_back: // 返回按钮
			Intent data = new Intent();
			// Result 3 with an empty Intent is set only on this path; a hardware Back finish
			// leaves the default cancelled result.
			setResult(3, data);
			finish();
			break;
		case R.id.layout_noinfo: // 没有网络点击
			SharedPreferences readsp = getSharedPreferences("uid",
					MODE_PRIVATE);
			readsp.getString("uid", null);
			// The retry rebuilds the sign URL but does not sync cookies again.
			mWebView.loadUrl(SP_Utils
					.readURL(SignActivity.this, "DOMAIN_NAME_H5")
					+ Constant.SIGN_HTML + Constant.SMI);
			break;
		case R.id.layout_guide://引导手势
			layout_guide.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		 switch (keyCode) {
		 case KeyEvent.KEYCODE_BACK:
			 int visibility = layout_guide.getVisibility();
			// Back first hides the guide, and only a later press closes the screen.
			if(visibility==View.VISIBLE){
				// Hiding the guide consumes the key through the return true below.
				layout_guide.setVisibility(View.GONE);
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
		 // Every key other than the volume keys is consumed.
		 return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}
}
