package com.qihoo.gamecenter.sdk.social;

/**
 * The login module: holds the login in progress.
 */
public class LoginModule extends ModuleBase {

	public LoginLogic loginLogic;
}
