package com.qihoo.gamecenter.sdk.social;

import org.json.JSONObject;

/**
 * The caller's listener for one login. Once invalid, it gets no more results.
 */
public abstract class LoginListener {

	public volatile boolean invalid = false;

	public abstract void onResult(JSONObject result);
}
