/*
 * Checks whether the installed app-store account service is new enough and, if so, binds to it
 * after a signature check with a two-second timeout. Both canBind and bind run the version check,
 * and the version is cached in a static field on the connector after the first read. A successful
 * bind stores the connection on the connector and posts a BindTimeoutTask. That task shares a new
 * BindState with the connection, and whichever of the two runs first decides what the callback
 * receives.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 绑定卫士手机助手服务
 * 
 */
final class AppStoreBindTask extends BindTask {

	final AccountServiceConnector connector;
	
	AppStoreBindTask(AccountServiceConnector connector) { 
		this.connector = connector;
	}

	@Override
	public boolean canBind() { 
		return canBindAppStoreService();
	}
	
	@Override
	public boolean bind() { 
		return bindAppStoreService();
	}
	

	// 绑定启动时间
	long bindStartTime = 0;
	
	private boolean canBindAppStoreService() { 
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "canBindAppStoreService Entry!");
		// init appstore version
		if (-2 == AccountServiceConnector.appStoreVersion) {
			AccountServiceConnector.appStoreVersion = AccountTypeUtils.getVersion(connector.context);
		}
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "AppStore Service Ver: " + AccountServiceConnector.appStoreVersion);
		// read min version from config
		int minVer = ConfigReader.getInt(connector.context, "appstore_service_min_ver");
		// A missing or non-positive configured value falls back to 30. For example, config 0 gives
		// minVer 30, so version 29 cannot bind.
		minVer = minVer > 0 ? minVer : 30;		
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "min AppStore ver: " + minVer);

		return AccountServiceConnector.appStoreVersion >= minVer;
	}	
	
	private boolean bindAppStoreService() { 
		
		boolean bindSuccess = false;
		if (canBindAppStoreService()) {
			
			String[] service = {"com.qihoo.appstore", "com.qihoo.accountcenter.service.AccountService",
					"63B1A5BBD1D766E79B878389DCC8355A"};

			String pkg = service[0];
			String svc = service[1];
			String fpt = service[2];

			// 记录启动绑定的时间
			bindStartTime = System.currentTimeMillis(); 
			// 如果超时，则通知游戏；如果没有超时，则进入onServiceConnected回调函数
			BindState bindState = new BindState(this);
			
			// 创建服务连接器
			AccountServiceConnection connection = new AccountServiceConnection(this, bindState);
			Intent intent = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
			intent.setComponent(new ComponentName(pkg, svc));
			// Binding goes ahead only if the package signature matches the third array entry.
			if (AccountTypeUtils.verifySignature(connector.context, intent, pkg, fpt)) {
				Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "账号服务签名合法，通过检查");
				if (connector.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
					connector.connection = connection;
					// 设置超时检查
					new Handler().postDelayed(new BindTimeoutTask(this, bindState), 2000L);
					bindSuccess = true;
			    } else {
					Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "绑定账号服务失败");
			    	bindSuccess = false;
			    }
			} else { 
				Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "账号服务签名不合法，放弃绑定");
				bindSuccess = false;
			}
		}
		if (bindSuccess) Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindAppStoreService", "绑定手机助手账号服务成功，等待手机助手账号服务回调");
		return bindSuccess;
	}
	
}
