/*
 * Static logging entry points: each level logs to Logcat only when OrderConstants.isDebug is set.
 * It is also queued for AsyncFileLogger's file output only when OrderConstants.isLogin is set. log
 * simply forwards to info.
 */
package com.jalnodex.HSD.log;

import android.util.Log;

import com.jalnodex.HSD.common.OrderConstants;

public class Logger {
 
 public static void info(String tag, String message) {
		if (OrderConstants.isDebug) {
			Log.i(tag, message);
		}
		
		if (OrderConstants.isLogin) {
			AsyncFileLogger.getInstance().enqueue(tag, message);
		}
 }
 
 
 public static void error(String tag, String message) {
		if (OrderConstants.isDebug) {
			Log.e(tag, message);
		}
		
		if (OrderConstants.isLogin) {
			AsyncFileLogger.getInstance().enqueue(tag, message);
		}
 }
 
 public static void debug(String tag, String message) {
		if (OrderConstants.isDebug) {
        Log.d(tag, message);
		}
		
		if(OrderConstants.isLogin){
			 AsyncFileLogger.getInstance().enqueue(tag, message);
		}
 }
 
 public static void log(String tag, String message) {
		info(tag, message);
 }
}
