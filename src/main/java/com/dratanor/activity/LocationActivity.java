/*
 * Shows a web page game alongside a native QR code image and a rotating label that shows a stored
 * open time. The page URL carries a DES-encrypted token built from the stored uid, the current
 * time in seconds, a type of 5 and the device id. That device id is read from preferences into the
 * global Constant.SMI, which other screens also send. A JavaScript bridge named "enlightening"
 * lets the page switch MainActivity to its second tab, and the back key switches it to the first
 * tab instead of closing this screen.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.DensityUtil;
import com.example.dratanor.Dialog_Draw_Rules;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.TwoCodeUtil;
import com.my.getdata.InitSP;
import com.lornenex.R;

public class LocationActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;
	private TextView tv_time_limit;
	private ImageView img_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		// 添加到应用程序到栈里

		setContentView(R.layout.activity_location);

		// 初始化sp中的数据
		InitSP.initSP(this);
		initUI();
		Operation();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		findViewById(R.id.img_activity_rules).setOnClickListener(this);
		findViewById(R.id.img_draw_record).setOnClickListener(this);
		img_code = (ImageView) findViewById(R.id.img_code);
		tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
		// The time text and the QR URL are read from stored preferences, which InitSP.initSP
		// prepares before initUI runs.
		String open_award_time = SP_Utils.readURL(this, "open_award_time");
		tv_time_limit.setText(open_award_time);
		Animation rotate = AnimationUtils.loadAnimation(this,
				R.anim.anim_time_limit);
		// setFillAfter keeps the label in the animation's final position after it ends instead of
		// snapping back.
		rotate.setFillAfter(true);
		tv_time_limit.setAnimation(rotate);
		mWebView = (WebView) findViewById(R.id.webView1);
	}

	/**
	 * 用户操作
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void Operation() {
		// 获取二维码存入view
		String daily_shoutu_url = SP_Utils.readURL(this, "daily_shoutu_url");
		// The helper is sized with the screen width in pixels and builds the bitmap from the
		// stored daily_shoutu_url.
		TwoCodeUtil twoCodeUtil = new TwoCodeUtil(this,
				DensityUtil.getSreenWidth(this));
		Bitmap twocode = twoCodeUtil.createImage(daily_shoutu_url);
		img_code.setImageBitmap(twocode);
		WebSettings settings = mWebView.getSettings();
		// 打开JavaScript功能
		settings.setJavaScriptEnabled(true);
		// 设置自适应屏幕，两者合用
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 页面通过 enlightening.jmp() 切换到主页的第二个标签
		class JsObject {
			/**
			 * Bridge methods run on a WebView background thread, so the tab switch is posted to
			 * the UI thread.
			 */
			@JavascriptInterface
			public void jmp() {
				LocationActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainActivity.settabIndicator(1);
					}
				});
			}
		}
		mWebView.addJavascriptInterface(new JsObject(), "enlightening");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			// Every link is loaded inside this same WebView, and returning true stops the system
			// from opening another app for it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		// A missing uid is read as an empty string, which gives a token of "_5".
		SharedPreferences sp = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING,
				Context.MODE_PRIVATE);
		// The device id is written into the global so that later requests, such as the job list's,
		// reuse it.
		Constant.SMI = spsmi.getString(Constant.DEVICID, "");
		// Seconds since the epoch, so 1,700,000,000,123 ms becomes 1,700,000,000.
		Long vtime = System.currentTimeMillis() / 1000;
		// For a uid of "42" the plain token is "42_5", and the same 5 is also sent as type.
		String token = uid + "_" + 5;
		String key = "YOUR_DES_KEY";
		DES des = new DES(key);
		try {
			token = des.encrypt(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.loadUrl(Constant.DOMAIN_NAME
				+ "index.php?s=/app/map/game" + "&str=" + token + "&vtime="
				+ vtime + "&type=" + 5 + "&device_id=" + Constant.SMI);
	}

	@Override
	protected void onResume() {
		if (mWebView != null) {
			// mWebView is set in onCreate, so every resume reloads the current page, including the
			// first resume right after loadUrl.
			mWebView.reload();
		}
		super.onResume();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 活动规则
		case R.id.img_activity_rules:
			new Dialog_Draw_Rules(this).show();
			break;
		// 领取记录
		case R.id.img_draw_record:
			Intent intent = new Intent(this, DrawRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed after switching the main tab to index 0, so this activity does not
			// finish itself.
			MainActivity.settabIndicator(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
