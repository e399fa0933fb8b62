/*
 * Decides whether data stored under a key is due for refresh by comparing the saved time string
 * with the current time.
 */
package com.example.dratanor;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按时间段刷新：key 下存的时间（GetTime 的格式）已过期或为空时返回 true
 */
public class RefershUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @param mode "-1"：与今天不是同一天即刷新（每日一次）；"n"：距上次满 n 天才刷新
	 */
	public static boolean IsReFresh(Context context, String key, String mode) {
		String last = SP_Utils.readURL(context, key);
		// A missing saved time counts as due, and so does one that fails to parse.
		if (last == null || "".equals(last)) {
			return true;
		}
		Date lastDate;
		try {
			lastDate = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(last);
		} catch (ParseException e) {
			return true;
		}
		Date now = new Date();
		if ("-1".equals(mode)) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// Compares calendar days only, so a time saved at 23:59 is due at 00:01 the next day.
			return !day.format(lastDate).equals(day.format(now));
		}
		// A non-numeric mode makes parseLong throw. The product is computed in long because days
		// is a long. Example: with mode "3" and the last time saved 3 days and 1 hour ago, the
		// difference exceeds 3*86,400,000 ms, so the result is true. Mode "0" is always true.
		long days = Long.parseLong(mode);
		return now.getTime() - lastDate.getTime() >= days * 24 * 60 * 60 * 1000;
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String GetTime() {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
	}
}
