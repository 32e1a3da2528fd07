package com.qihoo.gamecenter.sdk.social;

import org.json.JSONObject;

/**
 * Runs when the guide closes: shows the welcome and hands the login result to the listener.
 */
final class GuideResultTask extends PendingTask {

	final LoginLogic loginLogic;
	final LoginListener listener;
	final String account;
	final JSONObject result;

	GuideResultTask(LoginLogic loginLogic, LoginListener listener, String account, JSONObject result) {
		this.loginLogic = loginLogic;
		this.listener = listener;
		this.account = account;
		this.result = result;
	}

	@Override
	public void run() {
		if (isCancelled()) {
			return;
		}
		LoginLogic.clearGuidePending(loginLogic);
		LoginLogic.callShowWelcome(loginLogic, account, result);
		listener.onResult(result);
	}
}
