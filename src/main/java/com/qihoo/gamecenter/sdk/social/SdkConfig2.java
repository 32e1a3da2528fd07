package com.qihoo.gamecenter.sdk.social;

/**
 * The SDK's login and social settings.
 */
public final class SdkConfig2 {

	/** The SDK's server; every request URL of the SDK starts with it. */
	public static String serverUrl = "http://games.example";

	public static boolean socialEnabled = false;

	public static boolean liteSocialEnabled = false;

	public static boolean preferAccessToken = true;

	public static float welcomeTextSize = 15.0f;

	private SdkConfig2() {
	}
}
