/*
 * Background task used when offline: it returns the friend list cached for the intent's user id,
 * or a code-0 "no data found" error JSON when no account is saved or nothing is cached, then
 * passes the string to the callback on the main thread.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class FriendsListOfflineTask
		extends AsyncTask
{
	final Context context;
	final Intent intent;
	final IDispatcherCallback callback;

	FriendsListOfflineTask(Context context, Intent intent, IDispatcherCallback callback)
	{
		this.context = context;
		this.intent = intent;
		this.callback = callback;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Without a saved account the cache is not consulted at all.
		if (TextUtils.isEmpty(ConfigReader.getSavedAccount(this.context)))
			return SdkUtils.buildErrorJson(0, "no data found");
		String qid = IntentParser.getUserId(this.intent);
		String friends = OfflineFriendsStore.load(this.context, qid);
		if (!TextUtils.isEmpty(friends))
			return friends;
		return SdkUtils.buildErrorJson(0, "no data found");
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (this.callback == null)
			return;
		String json = (String)result;
		// A null result is reported as a 400 error JSON instead of being passed on as null.
		if (json == null)
		{
			Logger.log("SocialModule.", "GetFriendsListTaskOfflineMode", "GetFriendsListTask result is null");
			String error = SdkUtils.buildErrorJson(400, "http request exception");
			this.callback.onFinished(error);
		}
		else
		{
			Logger.log("SocialModule.", "GetFriendsListTaskOfflineMode", "GetFriendsListTask result is " + json);
			this.callback.onFinished(json);
		}
	}
}
