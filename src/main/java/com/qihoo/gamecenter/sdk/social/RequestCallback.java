package com.qihoo.gamecenter.sdk.social;

/**
 * Gets the reply of an SDK request; null or empty when the request failed.
 */
public interface RequestCallback {
	void onResponse(String response);
}
