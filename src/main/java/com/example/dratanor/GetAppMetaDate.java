package com.example.dratanor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class GetAppMetaDate {

	/** 渠道名 */
	public static String getChannelName(Context context) {
		return getAppMetaData(context, "UMENG_CHANNEL");
	}

	/**
	 * Returns null when the key is absent, there is no meta-data, or the package lookup fails.
	 * Non-string values come back through toString(), so Integer 7 gives "7".
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(key);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
