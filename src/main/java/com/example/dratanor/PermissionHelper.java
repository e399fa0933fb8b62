/*
 * Wraps runtime-permission checks around one context. Checks work with any context, but requests
 * go out only when that context is an Activity. Results arrive in that Activity's permission
 * callback with the given request code. startAppSettings opens the system details screen for this
 * app, so the user can grant permissions by hand.
 */
package com.example.dratanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请（一个或一组）、打开本应用的设置页
 */
public class PermissionHelper {

	private Context mContext;

	public PermissionHelper(Context context) {
		this.mContext = context;
	}

	public boolean checkPermission(String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** 没有 permission 时向用户申请 */
	public void permissionsCheck(String permission, int requestCode) {
		// Nothing happens if the permission is already granted or the context is not an Activity.
		if (!checkPermission(permission) && mContext instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) mContext, new String[] { permission }, requestCode);
		}
	}

	/** 一次申请 permissions 中还没有的 */
	public void getPermission(String[] permissions) {
		List<String> missing = new ArrayList<String>();
		// Example: for {CAMERA, STORAGE} with CAMERA already granted, only STORAGE is requested,
		// under request code 0.
		for (String permission : permissions) {
			if (!checkPermission(permission)) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty() && mContext instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) mContext, missing.toArray(new String[missing.size()]), 0);
		}
	}

	/** 打开本应用的设置页（去手动打开权限） */
	public void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + mContext.getPackageName()));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
