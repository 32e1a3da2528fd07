package com.qihoo.gamecenter.sdk.social;

/**
 * Runs two seconds after a successful bindService call. If the connection has not yet marked the
 * state bound, it sets timedOut so a later connection is ignored. It then reports a null component
 * and binder to the callback.
 */
final class BindTimeoutTask implements Runnable {

	final AppStoreBindTask task;
	final BindState state;
	
	BindTimeoutTask(AppStoreBindTask task, BindState state) {
		this.task = task; 
		this.state = state;
	}

	@Override
	public void run() {
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "timeout check entry!");
		if (state.bound) {
			Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "appstore service bind fine!");
		} else {
			Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "appstore service bind timeout!");
			state.timedOut = true;
			if (task.connector.callback != null) task.connector.callback.onConnected(null, null);
		}
	}
}
