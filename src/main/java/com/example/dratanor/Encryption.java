package com.example.dratanor;

import android.content.Context;
import android.util.Log;

public class Encryption {
	/**
	 * Base64-encodes the value, then adds a fixed letter at each odd index from 1 to 21. Each
	 * index already counts the earlier inserts, so the result alternates one original character
	 * and one added letter. The Base64 text must be at least 11 characters long, or insert throws.
	 */
	public static void getPhontCode(Context context) {
		String smi = ProcessInfo.getSmi(context);
		byte[] result = Base64.encode(smi.getBytes());
		String strBase64 = new String(result);
		StringBuffer mBuffer = new StringBuffer(strBase64);
		mBuffer.insert(1, "w");
		mBuffer.insert(3, "e");
		mBuffer.insert(5, "i");
		mBuffer.insert(7, "z");
		mBuffer.insert(9, "u");
		mBuffer.insert(11, "a");
		mBuffer.insert(13, "n");
		mBuffer.insert(15, "z");
		mBuffer.insert(17, "u");
		mBuffer.insert(19, "a");
		mBuffer.insert(21, "n");
		// Both fields are blanked first, so both checks below always pass and the values are
		// rebuilt on every call.
		Constant.SMI = "";
		Constant.BASE64_SMI = "";
		if (Constant.SMI.equalsIgnoreCase("")) {
			Constant.SMI = mBuffer.toString();
		}
		if (Constant.BASE64_SMI.equalsIgnoreCase("")) {
			Constant.BASE64_SMI = mBuffer.toString() + ".html";
		}
	}
	/**
	 * Inserts letters at odd indexes up to 31 (this needs at least 16 Base64 characters), then
	 * Base64-encodes the result again.
	 */
	public  static String unLockMoney(String content){
		byte[] encodeFirst = Base64.encode(content.getBytes());
		String strFirstEncode = new String(encodeFirst);
		StringBuffer mBuffer = new StringBuffer(strFirstEncode);
		mBuffer.insert(1,"E");
		mBuffer.insert(3,"q");
		mBuffer.insert(5,"O");
		mBuffer.insert(7,"n");
		mBuffer.insert(9,"6");
		mBuffer.insert(11,"o");
		mBuffer.insert(13,"I");
		mBuffer.insert(15,"M");
		mBuffer.insert(17,"C");
		mBuffer.insert(19,"n");
		mBuffer.insert(21,"M");
		mBuffer.insert(23,"G");
		mBuffer.insert(25,"o");
		mBuffer.insert(27,"r");
		mBuffer.insert(29,"M");
		mBuffer.insert(31,"a");
		String strInsert = mBuffer.toString();
		byte[] encodeSecond = Base64.encode(strInsert.getBytes());
		String strSecondEncode = new String(encodeSecond);
		return strSecondEncode;
	}
	/**
	 * Uses the same first eight letters as getPhontCode and needs at least 8 Base64 characters.
	 */
	public static String getPhontCodes(String context) {
		Log.e("age",context);
		byte[] result = Base64.encode(context.getBytes());
		String strBase64 = new String(result);
		StringBuffer mBuffer = new StringBuffer(strBase64);
		mBuffer.insert(1, "w");
		mBuffer.insert(3, "e");
		mBuffer.insert(5, "i");
		mBuffer.insert(7, "z");
		mBuffer.insert(9, "u");
		mBuffer.insert(11, "a");
		mBuffer.insert(13, "n");
		mBuffer.insert(15, "z");
		return mBuffer.toString();
	}
}
