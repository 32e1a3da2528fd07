package com.qihoo.gamecenter.sdk.social;

import org.json.JSONObject;

/**
 * Takes a login's result on the main thread: a success of the current login is saved first,
 * then the result goes to LoginLogic for the listener.
 */
class LoginCallback {

	final LoginLogic loginLogic;
	final LoginTypeProvider params;
	final LoginListener listener;

	LoginCallback(LoginLogic loginLogic, LoginTypeProvider params, LoginListener listener) {
		this.loginLogic = loginLogic;
		this.params = params;
		this.listener = listener;
	}

	void onResult(String account, JSONObject result) {
		if (result != null && result.optInt("errno", -1) == 0 && LoginLogic.isCurrentListener(listener)) {
			LoginExecutor.saveSession(result);
			loginLogic.onLoginSuccess(result, account, params.password, false);
		}
		LoginLogic.onLoginReturn(loginLogic, account, result, listener);
	}
}
