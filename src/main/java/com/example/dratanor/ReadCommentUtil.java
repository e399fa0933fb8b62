/*
 * Returns the file path of this app's installed base APK.
 */
package com.example.dratanor;

import android.content.Context;

/**
 * 本应用安装包（APK）的路径，用来读包里的注释（渠道信息）
 */
public class ReadCommentUtil {

	public static String getPackagePath(Context context) {
		return context.getApplicationInfo().sourceDir;
	}
}
