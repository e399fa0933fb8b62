/*
 * Gathers device and app facts for reporting. Static helpers read manifest meta-data and a stable
 * device id. The lazily created singleton returns signature, OS and app version strings. When
 * ANDROID_ID is missing, getSmi uses a random id saved through SP_Utils, so that id stays the same
 * across launches once it has been generated.
 */
package com.example.dratanor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备与应用信息（登录注册时上报）
 */
public class ProcessInfo {
	private static ProcessInfo processInfo;

	private ProcessInfo() {
	}

	public static ProcessInfo getProcessInfo() {
		// Lazy creation without locking; the instance holds no state.
		if (processInfo == null) {
			processInfo = new ProcessInfo();
		}
		return processInfo;
	}

	/** application 的 meta-data（PID、CHANNEL 等） */
	public static Object getMaster(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing package or an absent meta-data block both give null.
			if (info.metaData != null) {
				return info.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 设备标识：ANDROID_ID，取不到时用本机保存的随机 id */
	public static String getSmi(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Example: with no ANDROID_ID, the first call reads "" under key "smi", creates a UUID and
		// saves it. Later calls read that saved UUID back.
		if (id == null || "".equals(id)) {
			id = SP_Utils.readURL(context, "smi");
			if ("".equals(id)) {
				id = UUID.randomUUID().toString();
				SP_Utils.saveURL(context, id, "smi");
			}
		}
		return id;
	}

	/** 签名证书的 MD5 */
	public String getSignature(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures != null && signatures.length > 0) {
				// Only the first signing certificate is hashed. Any failure, including the MD5
				// lookup, returns an empty string.
				return StringUtil.MD5Encode(new String(signatures[0].toChars()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** sdk api */
	public String getVersion() {
		// Example: API level 28 gives "28".
		return "" + Build.VERSION.SDK_INT;
	}

	/** Android 版本号 */
	public String getAndroid() {
		return Build.VERSION.RELEASE;
	}

	public String getPhonemodel() {
		return Build.MODEL;
	}

	public String getCurrentVersion(Context context) {
		return CheckVersionUtil.getCurrentVersion(context);
	}
}
