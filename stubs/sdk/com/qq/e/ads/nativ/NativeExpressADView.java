// Stand-in for the GDT ads SDK: the view of one express ad; the stand-in never makes one (no ad fills).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

	/** What the view shows; pattern type 2 is a video ad. */
	public interface AdData {
		int getAdPatternType();
	}

	private final AdData boundData;
	private NativeExpressMediaListener mediaListener;

	NativeExpressADView(Context context, AdData boundData) {
		super(context);
		this.boundData = boundData;
	}

	public AdData getBoundData() {
		return boundData;
	}

	public void setMediaListener(NativeExpressMediaListener listener) {
		mediaListener = listener;
	}

	/** Lays the ad out in this view; with no ad content there is nothing to draw. */
	public void render() {
	}
}
