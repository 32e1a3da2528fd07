/*
 * Logs a server error, then passes its numeric code to SdkUtils to show the message.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * Tells the user of a server's error by its code.
 */
public class ServerErrorHandler {

	public static void handleError(Context context, String errno, String url, String errMsg, boolean isShow) {
		Logger.log("LoginModule.", "ServerErrorHandler", "errno = ", errno, " errmsg = ", errMsg, " url = ", url);
		int code;
		try {
			code = Integer.parseInt(errno);
		} catch (NumberFormatException e) {
			// A null or non-numeric errno becomes -1, e.g. "abc" gives -1, so SdkUtils always gets
			// an int.
			code = -1;
		}
		SdkUtils.showMessageByCode(context, code, errMsg, isShow);
	}
}
