package com.qihoo.gamecenter.sdk.social;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the icon's state on the main thread at each tick of its timer (IconTimerTask).
 */
final class FloatHandler extends Handler {
	final FloatingIconManager manager;

	FloatHandler(FloatingIconManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (manager.baseView == null) {
			return;
		}
		manager.checkIdle();
		manager.hideToEdge();
		manager.showFromEdge();
		manager.moveToEdge();
		manager.showMenu();
		manager.collapseMenu();
	}
}
