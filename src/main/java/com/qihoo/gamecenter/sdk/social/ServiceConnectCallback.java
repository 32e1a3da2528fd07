/*
 * Stores the account service binder in the login executor on connect and clears it on disconnect,
 * then passes each event on to the callback if there is one.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Hands the connected account service to the login executor and tells the caller the outcome.
 */
final class ServiceConnectCallback implements ServiceCallback {

	final LoginLogic loginLogic;
	final ConnectCallback callback;

	ServiceConnectCallback(LoginLogic loginLogic, ConnectCallback callback) {
		this.loginLogic = loginLogic;
		this.callback = callback;
	}

	@Override
	public void onConnected(ComponentName name, IBinder service) {
		Logger.info("LoginModule.", "Plugin.AccountSvcConnector", "onConnected service = ", service == null ? "null" : name);
		// This is stored even when the binder is null, so in that case the executor holds no
		// service.
		loginLogic.executor.accountService = service;
		// A null binder is still reported as a connect event, but as onConnected(false).
		if (callback != null) callback.onConnected(service != null);
	}

	@Override
	public void onDisconnected() {
		Logger.info("LoginModule.", "Plugin.AccountSvcConnector", "onDisconnected");
		// Cleared before the callback runs, so the callback already sees no service.
		loginLogic.executor.accountService = null;
		if (callback != null) callback.onDisconnected();
	}
}
