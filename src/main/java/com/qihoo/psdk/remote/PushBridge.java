package com.qihoo.psdk.remote;

import android.os.Binder;

/**
 * What the push service hands to the apps that bind it.
 */
public abstract class PushBridge extends Binder {

	public abstract String getAppId();

	public abstract boolean isOnline(String deviceId);

	public abstract boolean register(String appId, String deviceId, String info);

	public abstract boolean registerWithKey(String appId, String deviceId, String info, String key);

	public abstract String getPushServerAddress();

	public abstract String getAlias(String deviceId);
}
