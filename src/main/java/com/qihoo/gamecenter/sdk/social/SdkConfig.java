package com.qihoo.gamecenter.sdk.social;

/**
 * The SDK's build, login and social settings, and the server's public key that request keys are
 * encrypted with.
 */
public final class SdkConfig {

	public static String platformTag = "android";

	public static int sdkCode = 1;

	/** The server's RSA public key, X.509, Base64. */
	public static String serverPublicKey = "";

	/** The SDK's server; every request URL of the SDK starts with it. */
	public static String serverUrl = "http://games.example";

	public static boolean socialEnabled = false;

	public static boolean liteSocialEnabled = false;

	public static boolean preferAccessToken = true;

	public static float welcomeTextSize = 15.0f;

	private SdkConfig() {
	}
}
