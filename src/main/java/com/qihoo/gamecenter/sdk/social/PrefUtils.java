package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * The SDK's saved booleans, kept with the rest of its settings.
 */
final class PrefUtils
{
	private PrefUtils() {}

	static void putBoolean(Context context, String key, boolean value)
	{
		ConfigReader.putBoolean(context, key, value);
	}

	static boolean getBoolean(Context context, String key)
	{
		return ConfigReader.getBoolean(context, key);
	}
}
