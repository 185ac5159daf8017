/*
 * Logging helpers: messages are written at error level under a given or fixed tag, with null shown
 * as "null", and exceptions go to standard error.
 */
package com.lanvolia.utils;

import android.util.Log;

public class LogUtils {
	
	/**输出普通日志**/
	public static void logTagged(String tag,String msg) {
		Log.e(tag,(msg == null ? "null":msg));
	}
	public static void log(String msg) {
		logTagged("qingguo_client====",msg);
	}
	
	/**输出异常信息**/
	public static void logException(Exception e){
		e.printStackTrace();
	}
}
