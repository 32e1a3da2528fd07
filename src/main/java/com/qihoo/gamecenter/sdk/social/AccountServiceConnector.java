package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * 账号服务连接器
 * 
 */
final class AccountServiceConnector {

	/** The app store's version code: -2 until first read, -1 when it is not installed. */
	static int appStoreVersion = -2;

	final Context context;
	ServiceCallback callback;
	/** The connection whose bind the system accepted; disconnect unbinds it. */
	AccountServiceConnection connection;

	AccountServiceConnector(Context context) {
		this.context = context;
	}
}
