/*
 * Stores single values in SharedPreferences, using the key as both the file name and the entry
 * key, so every key lives in its own private file. readInfo and saveInfo instead read and write
 * many entries in one named file. Every write uses commit, so it completes before the method
 * returns.
 */
package com.example.dratanor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences 工具：每个键存在同名的文件里；readInfo/saveInfo 读写整个名为 name 的文件
 */
public class SP_Utils {

	private static SP_Utils instance;

	/** 共享的实例（DownLoadManager 取用；读写都是下面的静态方法） */
	public static SP_Utils getInstance(Context context) {
		if (instance == null) {
			instance = new SP_Utils();
		}
		return instance;
	}

	private static SharedPreferences sp(Context context, String key) {
		return context.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	public static String readURL(Context context, String key) {
		// A missing key reads back as "" here, false for booleans and 0 for ints.
		return sp(context, key).getString(key, "");
	}

	public static void saveURL(Context context, String value, String key) {
		// Example: saveURL(ctx, "abc", "smi") writes the entry "smi"="abc" into the file "smi".
		sp(context, key).edit().putString(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key) {
		return sp(context, key).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, boolean value, String key) {
		sp(context, key).edit().putBoolean(key, value).commit();
	}

	public static int readYD(Context context, String key) {
		return sp(context, key).getInt(key, 0);
	}

	public static void saveYD(Context context, int value, String key) {
		sp(context, key).edit().putInt(key, value).commit();
	}

	/** 文件 name 中所有字符串项；没有时为 null */
	public static Map<String, String> readInfo(Context context, String name) {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		for (Map.Entry<String, ?> entry : sp(context, name).getAll().entrySet()) {
			// Entries in the file that are not strings are skipped.
			if (entry.getValue() instanceof String) {
				map.put(entry.getKey(), (String) entry.getValue());
			}
		}
		// An empty result comes back as null, so callers must check for null rather than call
		// isEmpty.
		return map.isEmpty() ? null : map;
	}

	public static void saveInfo(Context context, String name, Map<String, String> map) {
		SharedPreferences.Editor editor = sp(context, name).edit();
		// Entries are added or overwritten. Keys that are already in the file but absent from map
		// are kept.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
