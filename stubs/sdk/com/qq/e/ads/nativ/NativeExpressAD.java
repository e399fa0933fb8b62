// Stand-in for the GDT ads SDK: express ads that never fill; each load reports onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> list);

		void onRenderFail(NativeExpressADView view);

		void onRenderSuccess(NativeExpressADView view);

		void onADExposure(NativeExpressADView view);

		void onADClicked(NativeExpressADView view);

		void onADClosed(NativeExpressADView view);

		void onADLeftApplication(NativeExpressADView view);

		void onADOpenOverlay(NativeExpressADView view);

		void onADCloseOverlay(NativeExpressADView view);
	}

	/** Error code of a request that found no ad. */
	private static final int NO_AD = 404;

	private final String posId;
	private final NativeExpressADListener listener;
	private VideoOption videoOption;

	/**
	 * Context, size and app id are ignored, and the video option set below is never read; the GDT
	 * SDK uses them to request and play ads.
	 */
	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void setVideoOption(VideoOption option) {
		videoOption = option;
	}

	public void loadAD(final int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(NO_AD, "no ad for " + posId + " (asked for " + count + ")"));
			}
		});
	}
}
