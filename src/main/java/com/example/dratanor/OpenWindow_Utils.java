/*
 * Makes an activity's status bar translucent so that content can draw beneath it.
 */
package com.example.dratanor;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class OpenWindow_Utils {
	public static void openImmerseStatasBarMode(Activity activity) {
		// The translucent-status flag exists only from API 19, so older devices are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
