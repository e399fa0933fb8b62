/*
 * Fetches an image over HTTP for sharing, and deletes files or whole directory trees afterwards.
 */
package com.example.dratanor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用的图片：下载网络图片、删除缓存的图片文件
 */
public class ShareUtil {

	/** 页面在打开分享面板前创建它；分享本身走下面的静态方法和 Sharing_tools */
	public ShareUtil(Activity activity) {
	}

	/** 下载图片，失败时为 null（在子线程里调用） */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after ten seconds. A non-200 response, an image that
			// won't decode, or any exception gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path.
				conn.disconnect();
			}
		}
	}

	/** 删除文件，目录连同其中的文件一起删除 */
	public static void deleteFiles(String path) {
		if (path == null) {
			return;
		}
		delete(new File(path));
	}

	private static void delete(File file) {
		// Depth-first: children are removed before their directory, because a non-empty directory
		// can't be deleted. listFiles returns null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
