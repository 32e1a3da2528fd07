/*
 * Reads and writes the SDK's flags, numbers and last-bound account in a single private
 * shared-preferences file. The put methods use commit, so each write is finished when the call
 * returns.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved flags and numbers.
 */
public final class ConfigReader {

	private static final String PREFS_NAME = "gamecenter_sdk_config";
	private static final String KEY_BIND_ACCOUNT = "gamecenter_sdk_plugin_key_bind_account";

	private ConfigReader() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		// An unset key reads as 0 here, and getBoolean reads an unset key as false.
		return prefs(context).getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/** The account that last logged in, read back by getSavedAccount. */
	public static void saveBindAccount(Context context, String account) {
		prefs(context).edit().putString(KEY_BIND_ACCOUNT, account).commit();
	}

	public static String getSavedAccount(Context context) {
		// Returns "" when no account has been saved yet.
		return prefs(context).getString(KEY_BIND_ACCOUNT, "");
	}
}
