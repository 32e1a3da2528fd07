/*
 * Static wrappers over android.util.Log: log writes at info level, d at debug and e at error; the
 * Throwable forms log an empty message.
 */
package com.qihoo.gamecenter.sdk.social;

import android.util.Log;

public final class GameLog {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String tag, Throwable e) {
		Log.i(tag, "", e);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, Throwable e) {
		Log.e(tag, "", e);
	}
}
