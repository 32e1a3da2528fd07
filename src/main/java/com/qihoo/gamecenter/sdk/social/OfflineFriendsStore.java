package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * The last friends list loaded for each user, for use with no network.
 */
final class OfflineFriendsStore
{
	private static final String PREFS_NAME = "gamecenter_sdk_offline_friends";

	private OfflineFriendsStore() {}

	static String load(Context context, String qid)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("friends_" + qid, null);
	}

	static void save(Context context, String qid, String friends)
	{
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("friends_" + qid, friends).commit();
	}
}
