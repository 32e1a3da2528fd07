package com.qihoo.gamecenter.sdk.social;

/**
 * 绑定游戏盒
 * 
 */
final class GameBoxBindTask extends BindTask {

	final AccountServiceConnector connector;
	
	GameBoxBindTask(AccountServiceConnector connector) { 
		this.connector = connector;
	}

	@Override
	public boolean canBind() { 
		// canBind may return true even though bind always returns false. Callers must still handle
		// a failed bind after a successful check.
		return BindHelper.checkGameBoxVersion();
	}
	
	@Override
	public boolean bind() {
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindGameBoxService", "syncGameBoxUserInfo Entry!");
		// the version check result is ignored; binding the game box always fails
		BindHelper.checkGameBoxVersion();
		Logger.log("LoginModule.", "Plugin.AccountSvcConnector.BindGameBoxService", "Gamebox version too small!");
		return false;
	}

}
