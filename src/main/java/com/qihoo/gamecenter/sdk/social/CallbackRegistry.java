package com.qihoo.gamecenter.sdk.social;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks of the SDK screens that are open, each under the key the screen's intent carries.
 */
public class CallbackRegistry {

	private static final Map<String, IDispatcherCallback> callbacks = new HashMap<String, IDispatcherCallback>();

	private static int lastId;

	public static synchronized String register(IDispatcherCallback callback) {
		String key = "callback_" + (++lastId);
		callbacks.put(key, callback);
		return key;
	}

	/** The callback under the key, taken out; null when none. */
	public static synchronized IDispatcherCallback remove(String key) {
		return key == null ? null : callbacks.remove(key);
	}
}
