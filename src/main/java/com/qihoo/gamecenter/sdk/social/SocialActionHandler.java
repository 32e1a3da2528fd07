/*
 * Declares a single operation, loading friends, given an intent and a dispatcher callback.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

interface SocialActionHandler
{
	void loadFriends(Context context, Intent intent, IDispatcherCallback callback);
}
