package com.qihoo.gamecenter.sdk.social;

/**
 * A cached account and the password kept for it ("auto" after a login, or a converted
 * 32-character one).
 */
public final class AccountInfo {

	public final String account;
	public String password;

	AccountInfo(String account, String password) {
		this.account = account;
		this.password = password;
	}
}
