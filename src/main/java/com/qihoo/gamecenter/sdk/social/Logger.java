package com.qihoo.gamecenter.sdk.social;

import android.util.Log;

/**
 * The SDK's log: a module prefix and a tag, then the message parts joined as they are.
 */
public final class Logger {

	private Logger() {
	}

	public static void log(String module, String tag, Object... parts) {
		Log.d(module + tag, join(parts));
	}

	public static void info(String module, String tag, Object... parts) {
		Log.i(module + tag, join(parts));
	}

	private static String join(Object[] parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (Object part : parts) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
