package com.qihoo.gamecenter.sdk.social;

/**
 * Gives the text that a resource key names.
 */
public final class StringResolver {

	private StringResolver() {
	}

	public static String resolve(ResourceKey key) {
		return key.text;
	}
}
