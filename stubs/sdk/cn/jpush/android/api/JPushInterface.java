// Stand-in for the JPush client SDK: no push service here, so the device never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static boolean debug;

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	/**
	 * Only logs, even with debug off; JPush's init starts its push service here.
	 */
	public static void init(Context context) {
		if (debug) {
			Log.d(TAG, "init: no JPush service, the device stays unregistered");
		}
	}

	/** "" as long as the device is not registered, which here is always. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	/** Session statistics would start here; there is no service to report to. */
	public static void onResume(Context context) {
		if (debug) {
			Log.d(TAG, "onResume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (debug) {
			Log.d(TAG, "onPause " + context.getClass().getSimpleName());
		}
	}
}
