package com.qihoo.gamecenter.sdk.common;

/**
 * The caller's callback: gets the JSON text of a finished SDK call.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
