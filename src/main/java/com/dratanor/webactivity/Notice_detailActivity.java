/*
 * Shows a notice page in a WebView, using the address passed in the launching Intent. onCreate
 * reads the extras before building the UI, because initUI uses htmlUrl to work out the final
 * address. A relative address gets the stored H5 domain put in front of it. Cookies are synced
 * only when the host matches that domain or Constant.DOMAIN_NAME. A progress bar follows loading,
 * an error layout replaces the page on SSL errors, and tapping that layout reloads the page. When
 * the "type" extra is "1", leaving by the back icon or the back key first opens MainActivity.
 */
package com.dratanor.webactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.dratanor.activity.MainActivity;

/**
 * 公告详情
 * 
 */
public class Notice_detailActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;
	private LinearLayout layout_noinfo;
	/**
	 * Holds the "htmlUrl" extra; initUI may rewrite it to an absolute address, and the retry tap
	 * reloads the rewritten value.
	 */
	private String htmlUrl;
	private ProgressBar progressBar;
	/**
	 * Holds the "type" extra; the value "1" (compared case-insensitively) makes back navigation
	 * open MainActivity before finishing.
	 */
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_cash_out);
		// Must run before initUI, which reads htmlUrl.
		getData();
		initBar();
		initUI();
		// Being offline only raises a toast; initUI has already started the load.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		}
	}

	private void initUI() {

		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every new load hides the error layout, so a retry that starts loading brings the
				// WebView back.
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default super handling cancels the load, and then the error layout is shown
				// in place of the page.
				super.onReceivedSslError(view, handler, error);
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this WebView; returning true stops the default handling
				// from loading it a second time.
				mWebView.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides only at exactly 100 and shows for any lower value, so the next
				// navigation shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}

			}
		});

		// With a missing or empty extra, nothing is loaded and the WebView stays blank.
		if (htmlUrl != null && !TextUtils.isEmpty(htmlUrl)) {
			String h5Domain = SP_Utils.readURL(Notice_detailActivity.this,
					"DOMAIN_NAME_H5");
			// No separator is added: with stored domain D, "a/1.html" becomes D + "a/1.html", so D
			// must already end in the separator the path expects.
			if (!htmlUrl.startsWith("http://") && !htmlUrl.startsWith("https://")) {
				// 相对地址前补上H5域名
				htmlUrl = h5Domain + htmlUrl;
			}
			// Cookies go only to pages whose host matches one of the two app domains; pages on any
			// other host get none.
			if (isSameHost(htmlUrl, h5Domain)
					|| isSameHost(htmlUrl, String.valueOf(Constant.DOMAIN_NAME))) {
				VolleyHttpSeesion.synCookies(Notice_detailActivity.this, htmlUrl,
						Constant.mCookie);
			}
			mWebView.loadUrl(htmlUrl);
			Log.e("htmlUrl", "" + htmlUrl);
		}
	}

	private static boolean isSameHost(String url, String base) {
		if (url == null || base == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(base).getHost();
		return host != null && baseHost != null
				&& host.equalsIgnoreCase(baseHost);
	}

	private void initBar() {
		View backImg = findViewById(R.id.title_imag_back);
		backImg.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("公告");

	}

	private void getData() {
		Intent intent = getIntent();
		htmlUrl = intent.getStringExtra("htmlUrl");
		mType = intent.getStringExtra("type");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_imag_back:
			if ("1".equalsIgnoreCase(mType)) {
				Intent intent = new Intent(Notice_detailActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.layout_noinfo:
			// Retries the last address that initUI worked out.
			mWebView.loadUrl(htmlUrl);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so analytics can time the visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 设置返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys and any other key go to the default handling; back is consumed and returns
		// true.
		boolean b;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			b = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			b = super.onKeyDown(keyCode, event);
			break;
		case android.view.KeyEvent.KEYCODE_BACK:
			if ("1".equalsIgnoreCase(mType)) {
				Intent intent = new Intent(Notice_detailActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
			finish();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		MyApp.getInstance().removeActivity(this);

	}
}
