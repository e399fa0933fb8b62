package com.example.dratanor;

import android.content.Context;

/**
 * dp、px、sp 转换与屏幕宽度
 */
public class DensityUtil {
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 10dp at density 1.75 is 17.5, plus 0.5, giving 18.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, so the user's font size setting changes the result.
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int getSreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
