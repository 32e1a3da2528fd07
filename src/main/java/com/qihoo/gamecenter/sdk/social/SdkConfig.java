package com.qihoo.gamecenter.sdk.social;

/**
 * The SDK's build settings, and the server's public key that request keys are encrypted with.
 */
public final class SdkConfig {

	public static String platformTag = "android";

	public static int sdkCode = 1;

	/** The server's RSA public key, X.509, Base64. */
	public static String serverPublicKey = "";

	private SdkConfig() {
	}
}
