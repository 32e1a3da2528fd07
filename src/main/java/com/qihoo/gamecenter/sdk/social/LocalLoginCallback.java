package com.qihoo.gamecenter.sdk.social;

import org.json.JSONObject;

/**
 * The result of the social mode's login with the stored token: a success goes on as the regular
 * login's result; without a token or on failure the regular login runs instead.
 */
final class LocalLoginCallback extends LoginCallback {

	final LoginCallback loginCallback;
	final boolean useSdk;

	LocalLoginCallback(LoginLogic loginLogic, LoginTypeProvider params, LoginListener listener, LoginCallback loginCallback, boolean useSdk) {
		super(loginLogic, params, listener);
		this.loginCallback = loginCallback;
		this.useSdk = useSdk;
	}

	@Override
	void onResult(String account, JSONObject result) {
		if (result != null && result.optInt("errno", -1) == 0) {
			loginCallback.onResult(account, result);
		} else {
			Logger.info("LoginModule.", "Login.UseLocalTokenLogin4Social", "LocalTokenLogin failed, login by executor");
			loginLogic.executor.execute(loginCallback, params, useSdk);
		}
	}
}
