/*
 * Shows the user's article-share records page in a WebView. The address is Constant.DOMAIN_NAME +
 * ARTICLE_HTML + SMI. Page script calls article.startFunction with a JSON string; the call is
 * moved to the UI thread, and Newarticle opens WebViewActivity with the parsed fields when
 * Html5Url is non-empty. Link navigation inside the WebView is blocked and only logged. An error
 * layout appears on load errors, or at start when offline. Tapping it re-syncs cookies and
 * reloads, but only when a network is connected.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.example.dratanor.WebViewUtil;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.lornenex.R;

import org.json.JSONObject;

/**
 * 文章分享记录
 * 
 */
public class RecordActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;
	private String mHtmlUrl;
	private LinearLayout layout_noinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		// Must come before setContentView; the framework throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(this, "未连接至网络");
		}
		// Set before initUI, which syncs cookies for this address and loads it.
		mHtmlUrl = Constant.DOMAIN_NAME + Constant.ARTICLE_HTML + Constant.SMI;
		initBar();
		initUI();
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void initBar() {
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
		TextView tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setVisibility(View.VISIBLE);
		tvtitle.setText("文章分享记录");

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		layout_noinfo.setOnClickListener(this);
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			// Shown up front when offline, but onPageStarted hides it again if the load still
			// begins.
			layout_noinfo.setVisibility(View.VISIBLE);
		}

		mWebView = (WebView) findViewById(R.id.webView1);

		WebViewUtil.configWebViewSetting(this, mWebView);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Its methods are reachable from page script under the name "article" once registered
		// below.
		class JsObject {
			@JavascriptInterface
			public void startFunction(final String data) {
				// JavaScript bridge calls arrive on a WebView background thread, so the work is
				// posted to the UI thread before it starts an activity.
				RecordActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Newarticle(data);
					}
				});
			}
		}

		/**
		 * JsObject是一个自定义类,它里面有需要后台执行的方法.
		 * mWebView.addJavascriptInterface(new JsObject
		 * ()),是将JsObject类放到页面js中，这样页面js就能通过article对象调用JsObject类中的方法了.
		 */
		mWebView.addJavascriptInterface(new JsObject(), "article");
		new MobclickAgentJSInterface(this, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_noinfo.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// If image auto-loading is off when the page finishes, it is switched on so images
				// load after the text.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// The error layout covers the page, and the WebView is made invisible but still
				// keeps its space.
				layout_noinfo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("跳转网页网址：", "" + url);
				// Returning true without calling loadUrl means tapped links do not navigate; the
				// only way off this page shown here is the JavaScript bridge.
				return true;
			}
		});
		// Synced before the first load so that request carries the stored session cookie.
		VolleyHttpSeesion.synCookies(this, mHtmlUrl, Constant.mCookie);
		mWebView.loadUrl(mHtmlUrl);
		Log.e("分享文章记录Url  =======", mHtmlUrl + "");
	}

	/**
	 * optString returns "" for absent keys, so JSON without Html5Url opens nothing. Malformed JSON
	 * throws inside the try and is only printed. Example: {"Html5Url":"x","title":"t"} opens
	 * WebViewActivity with htmlUrl "x", title "t", and "" for every other extra.
	 */
	private void Newarticle(String mydata) {
		try {
			JSONObject data = new JSONObject(mydata);
			String title = data.optString("title");
			String content = data.optString("content");
			String share = data.optString("share");
			String price = data.optString("price");
			String cover_img = data.optString("cover_img");
			String Html5Url = data.optString("Html5Url");
			String shareHtml = data.optString("share_url");
			String articleID = data.optString("doc_id");
			String t_img = data.optString("t_img");// 标签图片
			String id = data.optString("id");
			String type = data.optString("type");
			Log.e("文章详情页url数据：", Html5Url + "");
			if (!TextUtils.isEmpty(Html5Url)) {
				Intent myintent = new Intent(this, WebViewActivity.class);
				// CLEAR_TOP closes any activities stacked above an existing WebViewActivity in the
				// task instead of piling up a new copy on top of them.
				myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myintent.putExtra("title", title);
				myintent.putExtra("content", content);
				myintent.putExtra("htmlUrl", Html5Url);
				myintent.putExtra("t_img", t_img);
				myintent.putExtra("shareNum", share);
				myintent.putExtra("shareHtmlUrl", shareHtml);
				myintent.putExtra("imagUrl", cover_img);
				myintent.putExtra("priceUnit", price);
				myintent.putExtra("articleID", articleID);
				myintent.putExtra("ID", id);
				myintent.putExtra("type", type);
				startActivity(myintent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.layout_noinfo:
			// Network state is checked again at tap time; the cookie re-sync and clearView happen
			// only on the connected branch, before the reload.
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(this, "未连接至网络");
			} else {
				VolleyHttpSeesion
						.synCookies(this, mHtmlUrl, Constant.mCookie);
				Log.e("URL======", mHtmlUrl);
				mWebView.clearView();
				mWebView.loadUrl(mHtmlUrl);
			}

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
