package com.qihoo.gamecenter.sdk.social;

/**
 * A token the caller hands in to log in with.
 */
public final class TokenParams {

	public String tokenValue;
	public String tokenId;
}
