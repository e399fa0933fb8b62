// Stand-in for AndFix's PatchManager: no hot-patch support (the real one needs native code), it only logs.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.util.Log;

public class PatchManager {

	private static final String TAG = "PatchManager";

	public PatchManager(Context context) {
	}

	/**
	 * AndFix drops saved patches when appVersion changes; here nothing is kept.
	 */
	public void init(String appVersion) {
		Log.i(TAG, "init " + appVersion + ": hot patches are not supported");
	}

	public void loadPatch() {
		Log.i(TAG, "loadPatch: no patch loaded");
	}

	public void addPatch(String path) {
		Log.i(TAG, "addPatch " + path + ": not applied");
	}
}
