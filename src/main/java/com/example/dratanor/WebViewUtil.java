package com.example.dratanor;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页页面共用的 WebView 设置
 */
public class WebViewUtil {

	public static void configWebViewSetting(Activity activity, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		// 4.4 以下先加载文字，图片在页面加载完后再打开（见各页面的 onPageFinished）
		settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= 19);
	}
}
