/*
 * Decides whether an update is needed. It reads the installed versionName from PackageManager and
 * compares it, part by part, with a version string passed in. getVersionInfo chains
 * getCurrentVersion and compareVersion and logs both strings and the result.
 */
package com.example.dratanor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class CheckVersionUtil {
	/**
	 * 
	 * @param mVersion
	 *            传递过来的值
	 * @param context
	 * @return boolean 判断是否需要更新
	 */
	public static boolean getVersionInfo(String mVersion, Context context) {
		String current = getCurrentVersion(context);
		boolean b = compareVersion(mVersion, current);
		Log.e("getVersionInfo ====", mVersion+"===="+current);
		Log.e("compareVersion ====", "===="+b);
		return b;
	}
	/**
	 * 获取当前的版本
	 */
	public static String getCurrentVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}
	/**
	 * 比较版本号
	 */
	public static boolean compareVersion(String httpVersion,
			String currentVersion) {
		int HttpMain = 0;
		int HttpSecond = 0;
		int HttpBug = 0;
		int CurrentMain = 0;
		int CurrentSecond = 0;
		int CurrentBug = 0;
		// Only the first three dot-separated parts are read. Missing parts stay 0 and extra parts
		// are ignored, so "2.1" counts as 2.1.0. A non-numeric part makes parseInt throw
		// NumberFormatException.
		String[] httpsplit = httpVersion.split("\\.");
		for (int i = 0; i < httpsplit.length; i++) {
			if (i == 0) {
				HttpMain = Integer.parseInt(httpsplit[i]);
			}
			if (i == 1) {
				HttpSecond = Integer.parseInt(httpsplit[i]);
			}
			if (i == 2) {
				HttpBug = Integer.parseInt(httpsplit[i]);
			}
		}
		String[] currentsplit = currentVersion.split("\\.");
		for (int i = 0; i < currentsplit.length; i++) {
			if (i == 0) {
				CurrentMain = Integer.parseInt(currentsplit[i]);
			}
			if (i == 1) {
				CurrentSecond = Integer.parseInt(currentsplit[i]);
			}
			if (i == 2) {
				CurrentBug = Integer.parseInt(currentsplit[i]);
			}
		}
		// Compares major, then minor, then patch. For 1.10.0 against 1.9.5 the result is true at
		// the minor step, since 10 > 9. Equal versions give false, so the result is true only when
		// the passed version is strictly newer.
		if (HttpMain > CurrentMain) {
			return true;
		} else if (HttpMain == CurrentMain) {
			if (HttpSecond > CurrentSecond) {
				return true;
			} else if (HttpSecond == CurrentSecond) {
				if (HttpBug > CurrentBug) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
