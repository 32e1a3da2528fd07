package com.qihoo.gamecenter.sdk.social;

/**
 * A manual login: the account and password the user typed, and who hears the result.
 */
public final class LoginRequest {

	final LoginLogic loginLogic;
	final LoginListener listener;
	final String account;
	final String password;

	public LoginRequest(LoginLogic loginLogic, LoginListener listener, String account, String password) {
		this.loginLogic = loginLogic;
		this.listener = listener;
		this.account = account;
		this.password = password;
	}
}
