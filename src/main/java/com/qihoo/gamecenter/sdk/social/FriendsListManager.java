/*
 * Single shared handler that loads the friend list: each call signals any earlier online load to
 * stop, then either runs a cached offline lookup when there is no network or starts a new
 * FriendsListTask thread fed with the intent's paging values. Static helpers persist the
 * exclude-other-friend flag under one preference key and sort lists with FriendComparator.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.Collections;
import java.util.List;

public final class FriendsListManager
		implements SocialActionHandler
{
	private static FriendsListManager INSTANCE = new FriendsListManager();
	private FriendsListTask task = null;
	static final Object LOCK = new Object();

	private FriendsListManager() {}
	
	public static FriendsListManager getInstance() { return INSTANCE; }

	static void saveExcludeOtherFriend(Context context, boolean exclude)
	{
		ConfigReader.putBoolean(context, "last_exclude_other_friend_param", exclude);
	}

	static void sortFriends(FriendsListManager manager, List list)
	{
		Collections.sort(list, new FriendComparator(manager));
	}

	static boolean isExcludeOtherFriend(Context context)
	{
		return ConfigReader.getBoolean(context, "last_exclude_other_friend_param");
	}

	@Override
	public final void loadFriends(Context context, Intent intent, IDispatcherCallback callback)
	{
		// stop a previous load that is still running
		if (task != null)
		{
			// Only the running flag is cleared here; the old thread is not joined or interrupted.
			task.running = false;
			task = null;
		}
		if (!SdkUtils.isNetworkConnected(context))
		{
			new FriendsListOfflineTask(context, intent, callback).execute();
			return;
		}
		task = new FriendsListTask(this, context);
		FriendsListTask current = task;
		// All fields are set before thread.start(), which makes them visible to the new thread.
		current.context = context;
		current.intent = intent;
		current.callback = callback;
		current.start = intent.getStringExtra("start");
		current.count = intent.getStringExtra("count");
		current.running = true;
		current.thread.start();
	}
}
