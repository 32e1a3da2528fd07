package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The sign-in server's addresses that are built from the session.
 */
public final class AuthUrlBuilder {

	private AuthUrlBuilder() {
	}

	/** The relogin address for the session's access token; null without one. */
	public static String build(Context context, String account) {
		String token = SessionStore.getAccessToken();
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Uri.Builder builder = Uri.parse(SdkConfig.serverUrl + "/auth/relogin").buildUpon()
				.appendQueryParameter("access_token", token)
				.appendQueryParameter("package", context.getPackageName());
		if (!TextUtils.isEmpty(account)) {
			builder.appendQueryParameter("account", account);
		}
		return builder.build().toString();
	}

	/** A name that can't log in: blank, or holding spaces or control characters. */
	public static boolean isInvalidAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			return true;
		}
		for (int i = 0; i < account.length(); i++) {
			if (Character.isWhitespace(account.charAt(i)) || Character.isISOControl(account.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
