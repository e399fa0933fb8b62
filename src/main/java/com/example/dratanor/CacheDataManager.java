/*
 * Measures and empties the app's internal cache directory, plus the external one when external
 * storage is mounted. The size is returned as text for display, and clearing keeps both
 * directories themselves. Both walks are recursive.
 */
package com.example.dratanor;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部和外部缓存目录的大小（文字）与清除
 */
public class CacheDataManager {

	/** 缓存大小，如 "0K"、"12.5KB"、"3.27MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// External cache is counted only when storage is mounted; otherwise just the internal
		// cache is measured.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void deleteDir(File dir) {
		if (dir == null) {
			return;
		}
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion there.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first, because a directory can only be deleted once it has
			// nothing left in it.
			deleteDir(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		// Reached for a plain file or a missing directory; length is then the file size, or 0 when
		// nothing exists.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	private static String getFormatSize(double size) {
		// Example: 1536 bytes gives kb 1.5, below 1024, so the result is "1.50KB"; anything under
		// 1024 bytes gives "0K".
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
