/*
 * Reports whether the device has an active network that is currently connected.
 */
package com.example.dratanor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */
public class NetWorkUtil {
	public static boolean isNetworkConnected(Context context) {
		// A null context gives false, and so does having no active network, so callers treat
		// unknown as offline.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		}
		return false;
	}
}
