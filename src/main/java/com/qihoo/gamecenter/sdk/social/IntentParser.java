/*
 * Reads the user's qid from the intent's "qid" string extra.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Intent;

final class IntentParser
{
	private IntentParser() {}

	static String getUserId(Intent intent)
	{
		return intent.getStringExtra("qid");
	}
}
