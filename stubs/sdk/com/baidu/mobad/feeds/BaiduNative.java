// Stand-in for the Baidu ads SDK: native (feed) ads that never fill; each request reports onNativeFail.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

	public interface BaiduNativeNetworkListener {
		void onNativeFail(NativeErrorCode code);

		void onNativeLoad(List<NativeResponse> list);
	}

	private final BaiduNativeNetworkListener listener;

	public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
		this.listener = listener;
	}

	public void makeRequest(RequestParameters parameters) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNativeFail(NativeErrorCode.NO_FILL);
			}
		});
	}
}
