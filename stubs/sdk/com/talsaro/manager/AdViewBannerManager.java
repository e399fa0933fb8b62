// Stand-in for the ad SDK's banner manager: a banner that never fills; each request reports onAdFailed(key).
package com.talsaro.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsaro.interfaces.AdViewBannerListener;

public class AdViewBannerManager {

	private static AdViewBannerManager mInstance;

	public static synchronized AdViewBannerManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AdViewBannerManager();
		}
		return mInstance;
	}

	/** The banner's (empty) container for key. */
	public View getAdViewLayout(Context context, String key) {
		return new RelativeLayout(context);
	}

	/** The answer comes on the main thread, after the caller has added and tagged the layout. */
	public void requestAd(Context context, final String key, final AdViewBannerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(key);
			}
		});
	}
}
