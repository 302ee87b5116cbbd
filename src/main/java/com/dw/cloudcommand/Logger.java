/*
 * Static wrappers over android.util.Log for debug, info, warning and error; each tagless form
 * forwards to its tag form with the fixed "Cloudcommand" tag, and each tag form writes only while
 * LOG_ENABLE is true.
 */
package com.dw.cloudcommand;

import android.util.Log;

public class Logger {
	private final static String TAG = "Cloudcommand";
	/**
	 * Public and mutable, so any caller can silence this class at runtime; BTHttpClient also reads
	 * it to gate its request and response dumps.
	 */
	public static boolean LOG_ENABLE = true;
	
	public static void d(String msg){
		d(TAG, msg);
	}
	
	public static void d(String tag, String msg){
		if (LOG_ENABLE){
			Log.d(tag, msg);
		}
	}
	
	public static void i(String msg){
		i(TAG, msg);
	}
	
	public static void i(String tag, String msg){
		if (LOG_ENABLE){
			Log.i(tag, msg);
		}
	}
	
	public static void w(String msg){
		w(TAG, msg);
	}
	
	public static void w(String tag, String msg){
		if (LOG_ENABLE){
			Log.w(tag, msg);
		}
	}
	
	public static void w(Throwable tr){
		w(TAG, tr);
	}
	
	public static void w(String tag, Throwable tr){
		if (LOG_ENABLE){
			Log.w(tag, tr);
		}
	}
	
	public static void e(String msg){
		e(TAG, msg);
	}
	
	public static void e(String tag, String msg){
		if (LOG_ENABLE){
			Log.e(tag, msg);
		}
	}
	
	public static void e(String msg, Throwable tr){
		e(TAG, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr){
		if (LOG_ENABLE){
			Log.e(tag, msg, tr);
		}
	}

}
