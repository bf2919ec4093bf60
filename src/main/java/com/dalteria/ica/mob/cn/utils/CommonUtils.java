/*
 * Filters rapid repeat taps by comparing the current time against one static timestamp that every
 * caller shares.
 */
package com.dalteria.ica.mob.cn.utils;

/**
 * 常用方法工具类
 * 
 */
public class CommonUtils {
	private static long lastClickTime;

	/**
	 * 判断是否为快速双击事件
	 */
	public  static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only an accepted call moves lastClickTime. For example, after a call accepted at 1000
		// ms, a call at 1500 gives 500 and returns true, and a call at 1900 gives 900, so it is
		// accepted and stored. A gap of zero or less is also accepted.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}


}
