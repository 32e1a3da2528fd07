package com.qihoo.gamecenter.sdk.social;

import android.util.Base64;

/**
 * Base64 with Android's flags.
 */
public class Base64Utils {

	public static byte[] encode(byte[] input, int flags) {
		return Base64.encode(input, flags);
	}

	public static byte[] decode(String input, int flags) {
		return Base64.decode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}
}
