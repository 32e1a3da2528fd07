/*
 * Fetches one page of friends. It builds a signed /relation/friends URL from the intent's qid and
 * the task's start, count and exclude flag, and makes the request with up to three tries. It then
 * checks the answer, sorts its data array through FriendsListManager and, under
 * FriendsListManager.LOCK, saves a successful answer offline and hands the JSON text to the
 * callback. Intent, start and count must be set before the thread starts, because run reads them
 * without checks.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of the user's friends from the friends server on its own thread. A load that
 * was replaced (running false) calls back nothing.
 */
final class FriendsListTask
		implements Runnable
{
	final FriendsListManager manager;
	final Thread thread;
	Context context;
	Intent intent;
	IDispatcherCallback callback;
	String start;
	String count;
	/**
	 * Volatile because another thread can clear it; it is read after the request and again under
	 * the lock.
	 */
	volatile boolean running;

	FriendsListTask(FriendsListManager manager, Context context)
	{
		this.manager = manager;
		this.context = context;
		this.thread = new Thread(this, "FriendsListTask");
	}

	@Override
	public final void run()
	{
		String qid = IntentParser.getUserId(this.intent);
		boolean exclude = this.intent.getBooleanExtra("exclude_other_friend", false);
		// The same random key signs the URL and is passed to checkRelationshipResult to check the
		// answer.
		String key = SdkUtils.randomShortId();
		List params = new ArrayList();
		params.add(new NameValuePair("qid", qid));
		List reqParams = new ArrayList();
		reqParams.add(new NameValuePair("start", this.start));
		reqParams.add(new NameValuePair("count", this.count));
		reqParams.add(new NameValuePair("exclude_other_friend", exclude ? "1" : "0"));
		String url = SdkUtils.buildSignedUrl(SdkConfig.serverUrl + "/relation/friends?", params, null, reqParams, key);
		String res = null;
		try
		{
			// res stays null when the request throws or every try fails.
			res = HttpClient.request(this.context, url, 3);
		}
		catch (Exception e)
		{
			Logger.log("SocialModule.", "GetFriendsListTask", "http request exception ", e.getLocalizedMessage());
		}
		if (!this.running)
			return;
		String answer;
		JSONObject json = null;
		ServerResult result = SdkUtils.checkRelationshipResult("GetFriendsListTask", this.context, res, key, url);
		// With no JSON the answer is an error with code 400, and a non-zero errno passes on the
		// server's code and message. Only errno 0 leaves json set, and that later decides whether
		// the answer is saved offline.
		if (result.json == null)
			answer = SdkUtils.buildErrorJson(400, "http request exception");
		else if (result.errno != 0)
			answer = SdkUtils.buildErrorJson(result.errno, result.getErrMsg());
		else
		{
			json = result.json;
			answer = sortedResult(json);
		}
		// The second running check, made under the shared lock, stops a load that was replaced
		// while the answer was being parsed.
		synchronized (FriendsListManager.LOCK)
		{
			if (!this.running || this.callback == null)
				return;
			if (json != null)
			{
				// Only successful answers are cached, stored under the qid together with the
				// exclude flag.
				OfflineFriendsStore.save(this.context, qid, answer);
				FriendsListManager.saveExcludeOtherFriend(this.context, exclude);
			}
			Logger.log("SocialModule.", "GetFriendsListTask", "GetFriendsListTask result is " + answer);
			this.callback.onFinished(answer);
		}
	}

	/**
	 * Returns the JSON text with its data array sorted; with no data array it returns the JSON
	 * unchanged, and if put fails the unsorted data stays.
	 */
	private String sortedResult(JSONObject json)
	{
		JSONArray data = json.optJSONArray("data");
		if (data == null)
			return json.toString();
		List list = new ArrayList();
		// optJSONObject adds null for an entry that is not an object.
		for (int i = 0; i < data.length(); i++)
			list.add(data.optJSONObject(i));
		FriendsListManager.sortFriends(this.manager, list);
		try
		{
			json.put("data", new JSONArray(list));
		}
		catch (Exception e)
		{
			Logger.log("SocialModule.", "GetFriendsListTask", "sort exception ", e.getLocalizedMessage());
		}
		return json.toString();
	}
}
