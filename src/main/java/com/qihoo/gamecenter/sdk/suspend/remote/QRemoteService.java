/*
 * Service that holds the floating icon's login state. onCreate makes a main-looper handler and
 * publishes the instance in a static field, and onBind returns a RemoteBinderImpl over it.
 * startWithParams records the latest package and stores qid and qt through FloatSdkPrefs. It then
 * reloads FloatIconManager's config and posts message 4 (qid empty) or 1. The handler stores
 * message-11 payloads by package into values. Both maps are synchronized wrappers, so single calls
 * from different threads don't corrupt them.
 */
package com.qihoo.gamecenter.sdk.suspend.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.social.FloatIconManager;
import com.qihoo.gamecenter.sdk.social.FloatMenuRequest;
import com.qihoo.gamecenter.sdk.social.FloatSdkPrefs;
import com.qihoo.gamecenter.sdk.social.GameLog;
import com.qihoo.gamecenter.sdk.social.RemoteBinderImpl;
import com.qihoo.gamecenter.sdk.social.RemoteMessageData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗远程服务
 */
public class QRemoteService extends Service {

	/**
	 * This field is null before onCreate and after onDestroy, so callers of getInstance must check
	 * for null.
	 */
	private static QRemoteService instance = null;

	public Handler handler = null;

	/**
	 * 各包名保存的值 (消息11)
	 */
	final Map values = Collections.synchronizedMap(new HashMap());

	/**
	 * 整型设置
	 */
	final Map intValues = Collections.synchronizedMap(new HashMap());

	/**
	 * 最近一次开始登录的包名
	 */
	volatile String currentPkg = null;

	public static QRemoteService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new RemoteHandler(this);
		instance = this;
	}

	@Override
	public void onDestroy() {
		// The field is cleared only if it still points at this service, so a newer instance is
		// never cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new RemoteBinderImpl(this);
	}

	public void putValue(String key, int value) {
		// Both overloads write to intValues, and this one stores a Long, so readers must not
		// assume every value is an Integer.
		intValues.put(key, Integer.valueOf(value));
	}

	public void putValue(String key, long value) {
		intValues.put(key, Long.valueOf(value));
	}

	/**
	 * 标记的key后缀: 按当前登录的包名区分同一帐号在各游戏中的标记
	 */
	public String getKeySuffix(String key) throws RemoteException {
		// The volatile field is read once, so the check and the concatenation see the same value.
		// For example, "com.game" gives "_com.game", and null or "" gives "".
		String pkg = currentPkg;
		return TextUtils.isEmpty(pkg) ? "" : "_" + pkg;
	}

	public void startWithParams(String pkg, String qid, String qt) {
		// An empty package returns before any state or prefs change.
		if (TextUtils.isEmpty(pkg))
			return;
		GameLog.log("QRemoteService", "startWithParams pkgname: " + pkg);
		// The package is set first, so getKeySuffix already returns the new package's suffix while
		// the prefs are written.
		currentPkg = pkg;
		FloatSdkPrefs.setQidSecret(this, pkg, qid);
		FloatSdkPrefs.setQtSecret(this, pkg, qt);
		FloatIconManager floatIcon = FloatIconManager.getInstance();
		// The shared FloatIconManager's context is overwritten with this service on every call.
		floatIcon.context = this;
		floatIcon.reloadConfig();
		// 登录开始时(qid为空)先隐藏悬浮窗, 登录成功后再显示
		int what = TextUtils.isEmpty(qid) ? 4 : 1;
		// The request carries both pkg and qid to FloatIconManager's handler.
		floatIcon.handler.sendMessage(floatIcon.handler.obtainMessage(what, new FloatMenuRequest(pkg, qid)));
	}

	static final class RemoteHandler extends Handler {
		final QRemoteService service;

		RemoteHandler(QRemoteService service) {
			// With the main looper, messages are handled on the UI thread whatever thread sends
			// them.
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes and other payload types are ignored. A later value for the same
			// package replaces the earlier one.
			if (msg.what == 11 && msg.obj instanceof RemoteMessageData) {
				RemoteMessageData data = (RemoteMessageData) msg.obj;
				service.values.put(data.pkgName, data.value);
			}
		}
	}
}
