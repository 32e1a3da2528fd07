/*
 * On every call, decodes the Base64 X.509 key, builds an RSA public key and encrypts the bytes in
 * a single doFinal.
 */
package com.qihoo.gamecenter.sdk.social;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a request's key for the server, with the server's RSA public key (SdkConfig.serverPublicKey).
 */
public class RkeyUtils {

	public static byte[] encrypt(byte[] data) {
		try {
			byte[] encoded = Base64.decode(SdkConfig.serverPublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding limits input to the key's byte length minus 11, e.g. 245 bytes
			// for a 2048-bit key; longer data makes doFinal throw.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Checked key and cipher errors come back unchecked, so callers never get a null
			// result.
			throw new IllegalStateException("server public key not usable", e);
		}
	}
}
