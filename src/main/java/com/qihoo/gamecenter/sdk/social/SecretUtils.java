package com.qihoo.gamecenter.sdk.social;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecretUtils {

	/**
	 * DES加密, 返回Base64编码的字符串; 失败时返回空字符串
	 */
	public static String encrypt(String src, String key) {
		try {
			byte[] keyBytes = key.getBytes();
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(keyBytes);
			SecretKey secretKey = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			return new String(Base64.encode(cipher.doFinal(src.getBytes()), 0));
		} catch (Exception e) {
			GameLog.e("SecretUtils", e);
		}
		return "";
	}
}
