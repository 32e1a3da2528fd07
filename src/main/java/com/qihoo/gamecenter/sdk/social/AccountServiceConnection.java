/*
 * Receives bind results for the account service and forwards them to the connector's callback. It
 * shares a BindState with a timeout task. If the timeout has already fired, a late connection is
 * only logged and ignored, because the caller was already told with null arguments. Otherwise it
 * marks the state bound so the timeout check stays silent. The callbackDone flag lets the connect
 * callback fire only once per connection object.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

final class AccountServiceConnection implements ServiceConnection {

	boolean callbackDone;	
	final AppStoreBindTask task;	
	final BindState state;
	
	AccountServiceConnection(AppStoreBindTask task, BindState state) { 
		this.task = task;
		this.state = state;
		this.callbackDone = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
		if (state.timedOut) {
			Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "bind appstore service timeout!");
			return;
		} else {
			state.bound = true;
			Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "bind appstore service finished!");
		}

		// Stops a repeat onServiceConnected, such as after the service restarts, from calling
		// onConnected a second time.
		if (callbackDone) return;
		
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "Bind cost=" + (System.currentTimeMillis() - task.bindStartTime));
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "calling uid: " + Binder.getCallingUid());
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "calling pid: " + Binder.getCallingPid());
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "onServiceConnected");
		// 通知上层SDK,卫士手机助手绑定服务成功，等待卫士手机助手服务回调
		if (task.connector.callback != null) task.connector.callback.onConnected(name, service);
		callbackDone = true;		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (task.connector.callback != null) task.connector.callback.onDisconnected();
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "onServiceDisconnected");
	}

}
