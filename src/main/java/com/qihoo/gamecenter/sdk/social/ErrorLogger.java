/*
 * Static wrappers over android.util.Log: both log forms write warnings, while logException and
 * logMessage write errors.
 */
package com.qihoo.gamecenter.sdk.social;

import android.util.Log;

/**
 * The SDK's error log.
 */
public final class ErrorLogger {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ErrorLogger() {
	}

	public static void log(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void log(String tag, String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public static void logException(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	public static void logMessage(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.e(tag, String.valueOf(msg));
	}
}
