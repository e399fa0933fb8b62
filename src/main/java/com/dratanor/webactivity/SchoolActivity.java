/*
 * Shows the fixed school page from Constant.SCHOOL_HTML in a WebView under a title bar. The
 * WebView is set up lazily on resume, and only once the network is reachable. Links open in the
 * same view, and isChild records that the user has left the start page. While isChild is set, Back
 * or the title arrow re-syncs cookies and reloads the start page instead of closing the screen.
 * Load errors swap the WebView for a tap-to-retry panel. After each finished page, a background
 * thread asks for a redraw every 100 ms until the next page finishes or the activity is destroyed.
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.lornenex.R;

public class SchoolActivity extends Activity implements View.OnClickListener {

	private ProgressBar mProgressBar;
	/**
	 * True once a link to any URL other than mHtmlUrl has been followed; cleared only when the
	 * start page is reloaded through the back paths.
	 */
	private boolean isChild = false;

	private LinearLayout layout_noinfo;

	private String mHtmlUrl;

	private WebView mWebView;
	ImageView imagBack;

	/**
	 * Thread started in onPageFinished and stopped either by the next finished page or by
	 * onDestroy.
	 */
	private Thread mRedrawThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		OpenWindow_Utils.openImmerseStatasBarMode(SchoolActivity.this);

		MyApp.getInstance().addActivity(this);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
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
		if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			// initUI runs only once, on the first resume that finds a network; if the first resume
			// is offline, the page stays empty until a later resume has a connection.
			if (mWebView == null) {
				initUI();
			}
		} else {// 无法连接至网络

			new ToastUtils()
					.showToast(getApplicationContext(), "无法连接至网络");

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

	protected void onDestroy() {
		super.onDestroy();
		if (mRedrawThread != null) {
			mRedrawThread.interrupt();
			mRedrawThread = null;
		}
		MyApp.getInstance().removeActivity(this);
	}

	/**
	 * 开启标题栏
	 */
	@SuppressLint("ResourceAsColor")
	private void initBar() {

		imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setVisibility(View.VISIBLE);
		imagBack.setOnClickListener(this);

		TextView tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setVisibility(View.VISIBLE);
		tvtitle.setText("财神道学堂");

	}

	/*
	 * 加载学堂页面
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webView1);

		WebViewUtil.configWebViewSetting(SchoolActivity.this, mWebView);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The progress bar fields are assigned just above, before this client can report progress.
		mWebView.setWebChromeClient(new DefaultWebChromeClient());
		// js 调用Android 方法回调
		new MobclickAgentJSInterface(this, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Image loading is switched on after the page text is done, when the current
				// settings have it off.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}

				// Each finished page replaces the redraw thread. It runs until interrupted.
				if (mRedrawThread != null) {
					mRedrawThread.interrupt();
				}
				mRedrawThread = new Thread(new GameThread());
				mRedrawThread.start();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}

			// Every link loads inside this WebView and returns true, so the host handles it. A
			// link back to mHtmlUrl does not clear isChild, and any depth of navigation returns to
			// the start page in one back step.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				if (!url.equals(mHtmlUrl)) {
					isChild = true;
				}
				Log.e("URL：", "" + url);
				return true;

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load.
				handler.cancel();
			}

		});
		// Cookies are synced for the start URL before it loads; the back paths repeat this sync
		// before reloading.
		VolleyHttpSeesion.synCookies(this, mHtmlUrl,
				Constant.mCookie);
		mWebView.loadUrl(mHtmlUrl);
		Log.e("webviewHtmlUrl ========", "" + mHtmlUrl);
	}

	/**
	 * 点击事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back: // 返回按钮
			// isChild can only be true after initUI has created mWebView, so the reload cannot hit
			// a null view.
			if(isChild){
				VolleyHttpSeesion.synCookies(this,
						mHtmlUrl, Constant.mCookie);
				mWebView.loadUrl(mHtmlUrl);
				isChild = false;
			}else{
				finish();
			}
			
			break;
		case R.id.layout_noinfo:
			// The retry reloads the start page without syncing cookies again and leaves isChild
			// unchanged.
			mWebView.loadUrl(mHtmlUrl);
			break;

		default:
			break;
		}

	}

	// 按键Back
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isChild){
				VolleyHttpSeesion.synCookies(this,
						mHtmlUrl, Constant.mCookie);
				mWebView.loadUrl(mHtmlUrl);
				isChild = false;
			}else{
				finish();
			}
			
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_UP:

			return super.onKeyDown(keyCode, event);

		default:
			break;
		}
		// Every key other than the volume keys is consumed here, including Back after it has been
		// handled above.
		return true;

	}

	class GameThread implements Runnable {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// An interrupt during sleep clears the flag, so it is set again to end the
					// loop; one last postInvalidate still runs before the loop exits.
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				// postInvalidate may be called from this non-UI thread.
				mWebView.postInvalidate();
			}
		}

	}

	private class DefaultWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// The bar is visible for any progress below 100 and hidden at 100.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

	}

}
