/*
 * Throttles clicks; both checks read and update one shared lastClickTime, using windows of 1500 ms
 * and 300 ms.
 */
package com.example.dratanor;

public class ClicUtils {
	private static long lastClickTime;
 
	/**
	 * 判断两次点击的间隔，如果小于1500毫秒，则认为是快速连续点击
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A rejected click does not refresh the timestamp, so the window counts from the last
		// accepted click.
		if (0 <= timeD && timeD < 1500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	    /**
     * 购物车快速点击
     * 
     * @return
     */
	public static boolean isCartFastDoubleClick(){
		 long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			if (0 <= timeD && timeD < 300) {
				return true;
			}
			lastClickTime = time;
			return false;

	}
 
	
	
}
