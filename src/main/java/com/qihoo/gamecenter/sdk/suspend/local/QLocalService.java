/*
 * Started service that passes a login's package name to QRemoteService. onStartCommand binds the
 * remote service with a fresh LogoutConnection that carries the package and this start's id. On
 * connect, the connection calls startWithParams with empty qid and qt, then unbinds and stops that
 * start. stopSelf(startId) only stops the service once no later start is pending, so overlapping
 * logins each finish their own call.
 */
package com.qihoo.gamecenter.sdk.suspend.local;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.gamecenter.sdk.social.GameLog;
import com.qihoo.gamecenter.sdk.social.IRemoteService;
import com.qihoo.gamecenter.sdk.social.RemoteServiceStub;
import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

/**
 * 登录开始时由SdkUtils.startFloatService启动, 通知悬浮窗远程服务该包名重新登录
 */
public class QLocalService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives a null package, which still goes through the
		// bind.
		String pkg = intent != null ? intent.getStringExtra("loginPkgname") : null;
		Intent remote = new Intent(this, QRemoteService.class);
		// If bindService returns false, no connection callback will come, so this start is stopped
		// here.
		if (!bindService(remote, new LogoutConnection(this, pkg, startId), Context.BIND_AUTO_CREATE)) {
			stopSelf(startId);
		}
		// The service is not restarted after the system kills it, so a lost start is not replayed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static final class LogoutConnection implements ServiceConnection {
		final QLocalService service;
		final String pkg;
		final int startId;

		LogoutConnection(QLocalService service, String pkg, int startId) {
			this.service = service;
			this.pkg = pkg;
			this.startId = startId;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				IRemoteService remote = RemoteServiceStub.asInterface(binder);
				GameLog.log("QLocalService", "logoutInFloatService: " + pkg);
				// Empty qid and qt: the shown QRemoteService.startWithParams treats an empty qid
				// as a login start and posts message 4 instead of 1.
				remote.startWithParams(pkg, "", "");
			} catch (Exception e) {
				GameLog.e("QLocalService", e);
			}
			// Unbind and stop run even when the remote call throws, because the catch takes every
			// Exception.
			service.unbindService(this);
			service.stopSelf(startId);
		}

		/**
		 * Empty because all the work ends in onServiceConnected, which already unbinds.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
