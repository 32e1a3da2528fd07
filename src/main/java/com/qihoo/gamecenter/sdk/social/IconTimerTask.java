/*
 * Each timer tick sends message 0 to the manager's handler, so FloatHandler does the icon work on
 * the main thread.
 */
package com.qihoo.gamecenter.sdk.social;

import java.util.TimerTask;

final class IconTimerTask extends TimerTask {
	final FloatingIconManager manager;

	IconTimerTask(FloatingIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.handler.sendEmptyMessage(0);
	}
}
