/*
 * Saves one serialized object per file in the app's external files directory and reads it back.
 * Reading gives null whenever the file is missing or cannot be read. Whatever is written must be
 * Serializable, and the caller casts the result back to its type.
 */
package com.example.dratanor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把列表（对象序列化）存到外部存储的文件里、再读出来（搜索记录 record、消息 message）；元素须可序列化
 */
public class Save_Class<T> {

	/** 应用在外部存储上的文件目录里的 name；外部存储不可用时为 null */
	private static File getFile(String name) {
		// Uses MyApp.mApplicationContext directly, so that field must be set before either method
		// runs.
		File dir = MyApp.mApplicationContext.getExternalFilesDir(null);
		return dir == null ? null : new File(dir, name);
	}

	/** 读出存在 name 里的对象，没有或读不出时为 null */
	public Object readListFromSdCard(String name) {
		File file = getFile(name);
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 把 list 写进 name，覆盖原有内容 */
	public void writeListIntoSDcard(String name, Object list) {
		File file = getFile(name);
		if (file == null) {
			return;
		}
		// Makes sure the directory exists before the file is opened for writing.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			// Write failures are only logged, so the caller gets no signal. Errors on close are
			// ignored.
			out.writeObject(list);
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
}
