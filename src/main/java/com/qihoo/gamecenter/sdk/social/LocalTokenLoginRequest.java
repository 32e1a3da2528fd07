package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The social mode's login with the token stored for the account.
 */
final class LocalTokenLoginRequest {

	Context context;
	LocalLoginCallback callback;

	/** The server's answer, or null when no token is stored for the account. */
	JSONObject login(String account) {
		String token = TextUtils.isEmpty(account) ? null : TokenStore.getInstance(context).getCachedToken(account);
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("account", account);
		form.put("token", token);
		return LoginExecutor.post("/user/login_by_token", form);
	}
}
