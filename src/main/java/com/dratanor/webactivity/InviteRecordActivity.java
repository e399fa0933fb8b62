/*
 * Shows the invite records page in a WebView, loading the "DOMAIN_NAME_H5" value read by SP_Utils
 * plus Constant.INVITEJILU and Constant.SMI, after passing that URL and Constant.mCookie to
 * VolleyHttpSeesion.synCookies. A refresh button in the title bar and a tap on the error overlay
 * both load the page again. MobclickAgent gets a custom event on every page start and on every
 * resume, along with the usual resume and pause session calls.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.example.dratanor.WebViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

/**
 * 收徒记录
 */
@SuppressLint("SetJavaScriptEnabled")
public class InviteRecordActivity extends Activity implements View.OnClickListener {

	private  WebView mwebView;
	private ProgressBar progressbar;
	private LinearLayout layout_noinfo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_cash_out);
                
		initBar();
		// initBar and initUI start the load before the network check, so being offline only adds a
		// toast; a failed load still shows the overlay through onReceivedError.
		initUI();

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils()
					.showToast(getApplicationContext(), "无法连接至网络");
		}
	}

	private void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		progressbar = (ProgressBar) findViewById(R.id.progress);
		mwebView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = mwebView.getSettings();
		WebViewUtil.configWebViewSetting(this, mwebView);
		// JavaScript is enabled after WebViewUtil.configWebViewSetting runs, so this setting wins
		// over whatever that helper chose.
		settings.setJavaScriptEnabled(true);
		
		mwebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				/** 友盟自定义事件分析 */
				MobclickAgent.onEvent(getApplicationContext(),"open_pupilnumlog", "onClick");
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mwebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				layout_noinfo.setVisibility(View.VISIBLE);
				mwebView.setVisibility(View.INVISIBLE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links stay in this WebView; the back image finishes the activity
				// instead of returning to earlier pages.
				view.loadUrl(url);
				return true;
			}
		});
		
		VolleyHttpSeesion.synCookies(this,
				SP_Utils.readURL(this, "DOMAIN_NAME_H5") + Constant.INVITEJILU
						+ Constant.SMI, Constant.mCookie);
		Log.e("收徒记录url", SP_Utils.readURL(this, "DOMAIN_NAME_H5")
				+ Constant.INVITEJILU + Constant.SMI);

		mwebView.loadUrl(SP_Utils.readURL(this, "DOMAIN_NAME_H5")
				+ Constant.INVITEJILU + Constant.SMI);
		// The chrome client is set just after loadUrl, but WebView delivers its callbacks later on
		// the main thread, so the progress updates for the first load still reach it.
		mwebView.setWebChromeClient(new DefaultWebChromeClient());

	}

	private void initBar() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("收徒记录");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		// btn_more is made visible and relabeled as a refresh button; it and the back image both
		// send their clicks to onClick.
		Button btn_More = (Button) findViewById(R.id.btn_more);
		btn_More.setVisibility(View.VISIBLE);
		btn_More.setText("刷新");
		btn_More.setOnClickListener(this);

		imagBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_more:
			// The cookie step here is given the URL without Constant.SMI, while the load on the
			// next line appends it.
			VolleyHttpSeesion.synCookies(this,SP_Utils.readURL(this,
					"DOMAIN_NAME_H5") + Constant.INVITEJILU, Constant.mCookie);
			mwebView.loadUrl(SP_Utils.readURL(this, "DOMAIN_NAME_H5")
					+ Constant.INVITEJILU + Constant.SMI);
			break;
		case R.id.layout_noinfo:
			// The overlay retry reloads the full URL without calling synCookies.
			mwebView.loadUrl(SP_Utils.readURL(InviteRecordActivity.this,
					"DOMAIN_NAME_H5")
					+ Constant.INVITEJILU + Constant.SMI);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, including each return from another screen, and before
		// MobclickAgent.onResume starts the session timing.
		MobclickAgent.onEvent(getApplicationContext(), "on_InviteRecordActivity","招徒记录页面访问");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}

	// 加载进度回调
	private class DefaultWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is hidden only when progress reaches exactly 100; every other value makes it
			// visible, so it reappears for each new load.
			progressbar.setProgress(newProgress);
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
			}
		}
	}

}
