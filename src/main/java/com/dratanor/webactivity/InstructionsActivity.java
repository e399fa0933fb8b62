/*
 * Shows one of two help pages in a WebView, chosen by the "title" intent extra, which is also
 * shown as the bar title. "收徒攻略" loads a page under Constant.DOMAIN_NAME, while "如何收徒" loads
 * Constant.SCHOOL_HTML plus Constant.INSTRUCTIONS_HTML and also reveals the img button that starts
 * GetData's share flow. Any other title, or a missing extra, leaves mHtmlUrl empty, so nothing is
 * loaded. The back key and the back image both finish the activity, and the WebView's own onResume
 * and onPause follow the activity's.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.lornenex.R;

/**
 * 如何收徒
 */
public class InstructionsActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private LinearLayout layout_noinfo;
	private ProgressBar mProgressBar;
	/**
	 * Stays empty unless onCreate matches one of the two titles, and initUI loads a page only when
	 * it is non-empty.
	 */
	private String mHtmlUrl = "";

	private View img;
	private String title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);

		// Read before initBar, which puts it in the title bar; it is null if the extra is absent.
		title = getIntent().getStringExtra("title");

		initBar();

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils()
					.showToast(getApplicationContext(), "无法连接至网络");
		}

		img = findViewById(R.id.img);
		img.setOnClickListener(this);

		// Calling equals on the literal keeps a null title from throwing; it just matches neither
		// branch.
		if ("收徒攻略".equals(title)) {
			mHtmlUrl = Constant.DOMAIN_NAME + "extend/xuetang/benefit.html";
		} else if ("如何收徒".equals(title)) {
			mHtmlUrl = Constant.SCHOOL_HTML + Constant.INSTRUCTIONS_HTML;
			img.setVisibility(View.VISIBLE);
		}
		// initUI runs last because it loads mHtmlUrl, which the branches above have just chosen.
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Forwarding the lifecycle lets the WebView pause and resume its page work along with the
		// activity.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initBar() {
		ImageView img = (ImageView) findViewById(R.id.title_imag_back);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(this);
		TextView tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setVisibility(View.VISIBLE);
		tvtitle.setText(title);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebViewUtil.configWebViewSetting(this, mWebView);

		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mWebView.setWebChromeClient(new DefaultWebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images are switched on when the page finishes if the settings had them off, so
				// the text can show before the images load; if they are already on, nothing
				// changes.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this same WebView, but the back key still finishes the activity
				// rather than stepping back through the pages.
				view.loadUrl(url);
				return true;
			}
		});

		// The length check alone already rules out the empty string, so the second test never
		// changes the outcome; the cookie step, the load and the log run together only when a
		// title matched.
		if (mHtmlUrl.length() > 0 && !mHtmlUrl.equalsIgnoreCase("")) {
			VolleyHttpSeesion.synCookies(this,mHtmlUrl, Constant.mCookie);
			mWebView.loadUrl(mHtmlUrl);
			Log.e("webviewHtmlUrl", "" + mHtmlUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.layout_noinfo:
			// The retry tap reloads without the synCookies call made on the first load.
			mWebView.loadUrl(mHtmlUrl);
			break;
		case R.id.img:
			// The GetData constructor runs with this activity before the static Get_Share_Way("1")
			// call, and the new object is not kept.
			new GetData(this);
			GetData.Get_Share_Way("1");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// KeyEvent.KEYCODE_BACK
												// 即返回键
			finish();
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	// 加载进度回调
	private class DefaultWebChromeClient extends WebChromeClient {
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
	}

}
