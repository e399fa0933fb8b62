/*
 * Converts a formatted time string to epoch milliseconds.
 */
package com.example.dratanor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {
	/** "yyyy-MM-dd HH:mm:ss" 转毫秒时间戳，格式不对时为 0 */
	public static long getTimeincome(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// Parsing uses the device's default time zone. A null time throws instead of returning
			// 0.
			return format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
