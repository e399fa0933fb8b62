/*
 * Handles package install, replace and removal broadcasts and logs the affected package name taken
 * from the intent data URI. On removal it also overwrites the stored "APP" entry with an empty
 * string through SP_Utils.saveURL.
 */
package com.example.dratanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class AppReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getPackageManager();
		if (TextUtils.equals(intent.getAction(),
				"android.intent.action.PACKAGE_ADDED")) {
			// 接收安装广播
			String packageName = intent.getData().getSchemeSpecificPart();
			Log.e(TAG,"--------安装成功"+packageName);
		} else if (TextUtils.equals(intent.getAction(),
				"android.intent.action.PACKAGE_REPLACED")) {
			// 接收替换广播
			String packageName = intent.getData().getSchemeSpecificPart();
			Log.e(TAG,"--------替换成功"+packageName);
		} else if (TextUtils.equals(intent.getAction(),
			"android.intent.action.PACKAGE_REMOVED")) {
			// 接收卸载广播
			String packageName = intent.getData().getSchemeSpecificPart();
			Log.e(TAG,"--------卸载成功"+packageName);
			SP_Utils.saveURL(context, "", "APP");
		}
	}

}
