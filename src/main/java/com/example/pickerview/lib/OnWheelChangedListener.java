package com.example.pickerview.lib;

/**
 * Called when a WheelView's selected item changes from oldValue to newValue.
 */
public interface OnWheelChangedListener {
	/** Callback method to be invoked when current item changed */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
