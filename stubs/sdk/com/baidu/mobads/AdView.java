// Stand-in for the Baidu ads SDK: a banner that never fills; it reports onAdFailed and stays empty.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	private AdViewListener listener;

	public AdView(Context context, final String adPlaceId) {
		super(context);
		// The request "comes back" on the main thread, after the caller has set its listener.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad for " + adPlaceId);
				}
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
