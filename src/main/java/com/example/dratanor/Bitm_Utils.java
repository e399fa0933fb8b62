/*
 * Stores and loads bitmaps by file name in the app's private files directory. saveBitmap writes a
 * PNG that getBitmap can later read back by the same name. Failures are only printed, so callers
 * get no error signal.
 */
package com.example.dratanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 按名字把图片存进应用的私有目录、再读出来（分享海报、二维码等）
 */
public class Bitm_Utils {

	/** 存为 PNG，文件名就是 name；先写临时文件再改名，读的一方不会读到写了一半的图 */
	public static void saveBitmap(Context context, String name, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			// openFileOutput only accepts a plain name without path separators, so name must not
			// contain "/".
			out = context.openFileOutput(name + ".tmp", Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			out = null;
			new File(context.getFilesDir(), name + ".tmp").renameTo(new File(context.getFilesDir(), name));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 读出名为 name 的图片，没有时为 null */
	public static Bitmap getBitmap(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		// Returns null both when the file is missing and when decoding fails.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
