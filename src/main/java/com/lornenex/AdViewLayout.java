/*
 * Hosts a banner whose close button is detected by touch coordinates in onInterceptTouchEvent
 * rather than by a click listener, and a hit counts only while a child with CLOSEBTNID exists.
 * updateInterface and updateRation supply the adapter, callback and current ration that a close
 * hit reports to and stops. The manager and adapter are held in SoftReferences, so each use checks
 * get() for null. setCloceBtn derives imageWidth from screenWidth, and the touch rectangle reads
 * that same field, falling back to the default of 38 until the button is added.
 */
package com.lornenex;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornenex.adapters.AdViewAdapter;
import com.lornenex.interfaces.b;
import com.lornenex.manager.AdViewManager;
import com.lornenex.util.AdViewUtil;
import com.lornenex.util.obj.Ration;

import java.lang.ref.SoftReference;

/**
 * Banner container whose close button always carries id CLOSEBTNID; removeAllViews keeps that child.
 */
public class AdViewLayout extends RelativeLayout {
	public static final int CLOSEBTNID = 1000001;
	/**
	 * Set by updateRation and null until then; with a null ration a close hit reports nothing and
	 * other taps stop at the type check.
	 */
	private Ration activeRation;
	private double density;
	private SoftReference adViewManagerRef;
	private SoftReference adapterRef;
	private b innerCallback;
	private int screenWidth = 480;
	private int imageWidth = 38;
	private int maxWidth = 0;
	private int maxHeight = 0;

	public AdViewLayout(Context context, AdViewManager adviewManager) {
		super(context);
		// The context is cast to Activity, so callers must pass one.
		this.density = AdViewUtil.getDensity((Activity) context);
		this.screenWidth = AdViewUtil.getDeviceWidth(context
				.getApplicationContext());
		AdViewUtil.getDeviceWidth(context.getApplicationContext());
		
		this.adViewManagerRef = new SoftReference(adviewManager);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean bool = false;
		switch (event.getAction()) {
		// Other actions than ACTION_UP are never intercepted.
		case MotionEvent.ACTION_UP:
			int closeHit = 0;
			float x = event.getX();
			float y = event.getY();
			int height = getHeight();
			// This is two density-scaled pixels, doubled: at density 1.5, (int) 3.0 = 3, shifted
			// left once gives 6.
			int margin = (int) (2.0D * this.density) << 1;
			// touch area around the close button
			int left = screenWidth - imageWidth * 2 - margin;
			int right = screenWidth - margin / 2;
			// Example with screenWidth 480, imageWidth 25 and margin 6: x must lie from 424 to
			// 477, and with a height of 50, y must lie from 7 to 43.
			int top = height / 2 - imageWidth / 2 - margin;
			int bottom = height / 2 + imageWidth / 2 + margin;

			if ((x >= left) && (x <= right) && (y >= top) && (y <= bottom)
					&& (findViewById(CLOSEBTNID) != null)) {
				closeHit = 1;
			}
			if (closeHit != 0) {
				AdViewUtil.logInfo("Click the close btn");

				// The close button can be hit before updateRation has set a ration: nothing to
				// report then.
				if ((this.innerCallback != null) && (this.activeRation != null)
						&& (this.adViewManagerRef.get() != null)) {
					this.innerCallback
							.d((AdViewManager) this.adViewManagerRef.get(), 
									this.activeRation,
							        this.activeRation.suffixKey);
				}

				if ((this.adapterRef != null) && (this.adapterRef.get() != null))
					((AdViewAdapter) this.adapterRef.get()).setBannerStop(true);
				
				// Returning true takes the gesture from the child views, so the banner beneath
				// does not receive this up event as a click.
				bool = true;
				break;
			}
			// A null ration or any listed type ends handling here with no log; every other type
			// reaches the call below with "_banner" and "click".
			if ((this.activeRation == null)
					|| (this.activeRation.type == 38)
					|| (this.activeRation.type == 25)
					|| (this.activeRation.type == 30)
					|| (this.activeRation.type == 29)
					|| (this.activeRation.type == 42)
					|| (this.activeRation.type == 28)
					|| (this.activeRation.type == 26)
					|| (this.activeRation.type == 102)
					|| (this.activeRation.type == 62)
					|| (this.activeRation.type == 59)
					|| (this.activeRation.type == 4)
					|| (this.activeRation.type == 66)
					|| (this.activeRation.type == 72)
					|| (this.activeRation.type == 74)
					|| (this.activeRation.type == 6)
					|| (this.activeRation.type == 998)
					|| (this.activeRation.type == 997)
					|| (this.activeRation.type == 995)
					|| (this.activeRation.type == 996)) {
				break;
			}

			AdViewUtil.logInfo("Intercepted ACTION_DOWN event 2, activeRation.type="
					+ this.activeRation.type);
			if (closeHit != 0)
				break;
			f.a(getContext()).a("_banner", "click",
					this.activeRation );

			break;
		}

		return bool;

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View.MeasureSpec.getSize(widthMeasureSpec);
		View.MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void removeAllViews() {
		int count = getChildCount();

		// iterate backwards so removals do not shift the children still to visit
		for (int j = count - 1; j >= 0; j--) {
			// Null children and the close button are skipped, so after clearing only the close
			// button can remain and a new banner needs no new setCloceBtn call.
			if ((getChildAt(j) == null)
					|| (getChildAt(j).getId() == CLOSEBTNID))
				continue;
			removeViewAt(j);
		}

	}

	public void setCloceBtn(boolean hasBtn) {
		if (!hasBtn) {
			View localView = findViewById(CLOSEBTNID);

			if (localView != null)
				removeView(localView);

		} else {
			// With a 480-pixel screen: 480 / 6.4 = 75, then / 3 = 25 pixels, and this width also
			// sizes the hit rectangle in onInterceptTouchEvent.
			this.imageWidth = ((int) (this.screenWidth / 6.400000000000000D / 3.0D));

			ImageView localImageView = new ImageView(getContext());
			localImageView.setId(CLOSEBTNID);
			localImageView.setClickable(true);
			localImageView.setBackgroundDrawable(new BitmapDrawable(getClass().getResourceAsStream("/assets/close_ad_btn.png")));
			RelativeLayout.LayoutParams lp;

			lp = new RelativeLayout.LayoutParams(this.imageWidth, this.imageWidth);
			// Places the button 2 pixels in from the right edge; with 480 and 25 it starts at x
			// 453, inside the touch band.
			lp.leftMargin = (this.screenWidth - this.imageWidth - 2);
			// Centred vertically, matching the vertical band tested in
			// onInterceptTouchEvent.
			lp.addRule(RelativeLayout.CENTER_VERTICAL);

			addView(localImageView, lp);
		}
	}

	public void updateInterface(AdViewAdapter adapter,
			b callback) {
		// The adapter is held softly, so if it has been cleared a close hit just skips
		// setBannerStop.
		this.adapterRef = new SoftReference(adapter);
		this.innerCallback = callback;
	}

	public void updateRation(Ration ration) {
		this.activeRation = ration;
	}
}
