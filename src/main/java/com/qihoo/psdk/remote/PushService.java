/*
 * Starts the push session when created, and onBind returns a new PushServiceImpl over this
 * service.
 */
package com.qihoo.psdk.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		PushSession.startSession(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PushServiceImpl(this);
	}
}
