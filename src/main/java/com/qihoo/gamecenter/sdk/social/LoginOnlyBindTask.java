/*
 * Fallback task whose canBind is always true. It does no binding, reports null arguments through
 * the connector's callback to signal that no account service is available, and returns true.
 */
package com.qihoo.gamecenter.sdk.social;

/**
 * 无法绑定卫士手机助手和游戏盒，则直接进行SDK登录授权
 * 
 */
final class LoginOnlyBindTask extends BindTask {
	
	final AccountServiceConnector connector;
	
	LoginOnlyBindTask(AccountServiceConnector connector) {
		this.connector = connector;
	}

	@Override
	public boolean canBind() { return true; }

	@Override
	public boolean bind() {
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector", "无法绑定任何服务，只能使用SDK登录注册。");
		// 通知上层SDK，没有可用的账号服务
		if (connector.callback != null) connector.callback.onConnected(null, null);
		return true;
	}
	
}
