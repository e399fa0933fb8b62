package com.example.pickerview.lib;

/**
 * A pair of callbacks that bracket one scroll gesture on a WheelView.
 */
public interface OnWheelScrollListener {
	/** Callback method to be invoked when scrolling started. */
	void onScrollingStarted(WheelView wheel);

	/** Callback method to be invoked when scrolling ended. */
	void onScrollingFinished(WheelView wheel);
}
