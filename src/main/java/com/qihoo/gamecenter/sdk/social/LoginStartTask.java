package com.qihoo.gamecenter.sdk.social;

/**
 * Starts a manual login off the caller's thread; it goes through the SDK's own sign-in unless an
 * account service is bound.
 */
final class LoginStartTask extends Thread {

	final LoginExecutor executor;
	final LoginRequest request;

	LoginStartTask(LoginExecutor executor, LoginRequest request) {
		this.executor = executor;
		this.request = request;
	}

	@Override
	public void run() {
		LoginLogic loginLogic = request.loginLogic;
		loginLogic.isManualLogin = true;
		loginLogic.loginType = 0;
		loginLogic.account = request.account;
		LoginTypeProvider params = loginLogic.createLoginParams(true, request.account, null);
		params.password = request.password;
		loginLogic.startLogin(request.listener, params, !executor.isServiceBound());
	}
}
