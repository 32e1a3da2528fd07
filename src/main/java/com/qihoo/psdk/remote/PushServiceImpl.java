/*
 * Implements PushBridge by answering queries from the shared PackRegistry, AppInfo and PushConfig
 * state, using the Context given at construction. Registration calls pass straight to
 * PackRegistry.
 */
package com.qihoo.psdk.remote;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.psdk.AppInfo;
import com.qihoo.psdk.util.NetUtil;

public class PushServiceImpl extends PushBridge {

	Context context = null;

	public PushServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public String getAppId() {
		return AppInfo.getAppId(context);
	}

	@Override
	public boolean isOnline(String deviceId) {
		// The result is true only when a pack exists for this deviceId, its connected flag is set
		// and the network is currently available. An unknown deviceId gives false.
		boolean connected = false;
		PackInfo pack = PackRegistry.packs.get(deviceId);
		if (pack != null) {
			connected = pack.connected;
			if (!NetUtil.isNetworkAvailable(context)) {
				connected = false;
			}
		}
		return connected;
	}

	@Override
	public boolean register(String appId, String deviceId, String info) {
		return PackRegistry.registerPack(context, appId, deviceId, info);
	}
	
	@Override
	public boolean registerWithKey(String appId, String deviceId, String info, String key) {
		return PackRegistry.registerPackExtended(context, appId, deviceId, info, key);
	}

	@Override
	public String getPushServerAddress() {
		// Gives "" when no host has been configured yet; otherwise "host:port", so host "h" with
		// port 80 gives "h:80".
		return TextUtils.isEmpty(PushConfig.getPushHost()) ? "" : PushConfig.getPushHost() + ":"
				+ PushConfig.getPushPort();
	}

	@Override
	public String getAlias(String deviceId) {
		PackInfo pack = PackRegistry.packs.get(deviceId);
		// Returns the pack's info string, or "" when no pack is registered for this deviceId.
		return pack != null ? pack.info : "";
	}
}
