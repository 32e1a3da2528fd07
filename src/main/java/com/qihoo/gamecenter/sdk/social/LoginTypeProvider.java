package com.qihoo.gamecenter.sdk.social;

/**
 * The parameters of one login: its type (0 manual, 1 by the account service, 2 by a saved
 * password, 4 by a cached qt), the account and what it logs in with.
 */
public final class LoginTypeProvider {

	private static LoginTypeProvider latest;

	public boolean valid;
	public String hintAccount;
	public String hintType;
	public String accessToken;
	public boolean manualLogin;
	public String account;
	public String password;
	public int loginType;
	public String tokenValue;
	public String tokenId;
	public String cachedQt;

	public LoginTypeProvider() {
		synchronized (LoginTypeProvider.class) {
			latest = this;
		}
	}

	/** The type of the latest login's parameters. */
	public static synchronized int getLoginType() {
		return latest == null ? 0 : latest.loginType;
	}
}
