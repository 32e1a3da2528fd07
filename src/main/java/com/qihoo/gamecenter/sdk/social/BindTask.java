package com.qihoo.gamecenter.sdk.social;

/**
 * 一种连接账号服务的方式：能否绑定，以及绑定
 * 
 */
abstract class BindTask {

	public abstract boolean canBind();

	/**
	 * @return true when this step took the connection over (its callback reports the outcome)
	 */
	public abstract boolean bind();
}
