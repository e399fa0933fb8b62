package com.my.marquee;

import android.content.Context;

/**
 * Unit conversion for the marquee views.
 */
public class Util {

	/**
	 * The +0.5f rounds to the nearest pixel for non-negative dp. For example, 3 dp at density 1.5
	 * gives 4.5, plus 0.5 is 5.0, so 5 px.
	 */
	public static int dp2Px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
