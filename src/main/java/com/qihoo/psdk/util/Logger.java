package com.qihoo.psdk.util;

import android.util.Log;

/**
 * Messages go to Log.d, and throwables go to Log.w with their stack trace.
 */
public class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void log(String tag, Throwable e) {
		Log.w(tag, e);
	}
}
