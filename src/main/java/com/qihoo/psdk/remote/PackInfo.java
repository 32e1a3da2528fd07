package com.qihoo.psdk.remote;

import java.util.Date;

class PackInfo {
	final String appId;

	/** The id the pack is registered under on the push server. */
	final String deviceId;

	final String info;

	volatile boolean connected = false;

	volatile long lastActiveTime = new Date().getTime();

	PackInfo(String appId, String deviceId, String info) {
		this.appId = appId;
		this.deviceId = deviceId;
		this.info = info;
	}
}
