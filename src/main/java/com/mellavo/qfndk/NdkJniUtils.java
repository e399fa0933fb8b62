/*
 * Loads the native library qfjni on class initialization; the instance methods run native code.
 */
package com.mellavo.qfndk;

public class NdkJniUtils {
	static {
		System.loadLibrary("qfjni");
	}

	// 本地的方法
	public native String getCLanguageString();

	public native int Start(long context, String url, long callback);

	public native int getJNIn();

}
