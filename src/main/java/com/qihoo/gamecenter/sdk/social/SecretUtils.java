/*
 * Passes string encryption straight to SdkUtils.encryptString.
 */
package com.qihoo.gamecenter.sdk.social;

public final class SecretUtils {

	/**
	 * DES加密, 返回Base64编码的字符串; 失败时返回空字符串
	 */
	public static String encrypt(String src, String key) {
		return SdkUtils.encryptString(src, key);
	}
}
