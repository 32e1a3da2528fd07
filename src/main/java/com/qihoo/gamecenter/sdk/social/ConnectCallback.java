package com.qihoo.gamecenter.sdk.social;

/**
 * 账号服务连接结果，由调用方实现
 * 
 */
public interface ConnectCallback {
	/**
	 * @param serviceBound
	 * 		true when an account service is connected; false when only the SDK's own login is there
	 */
	public void onConnected(boolean serviceBound);

	public void onDisconnected();
}
