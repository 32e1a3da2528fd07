package com.qihoo.gamecenter.sdk.social;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * 服务回调
 * 
 */
public interface ServiceCallback {
	/**
	 * 帐户服务连接完成
	 * 
	 * @param name
	 * 		服务组件名称
	 * @param service
	 * 		绑定的服务
	 */
	public void onConnected(ComponentName name, IBinder service); 

	/**
	 * 帐户服务连接断开
	 */
	public void onDisconnected(); 
}
