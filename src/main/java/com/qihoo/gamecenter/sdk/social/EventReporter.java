/*
 * Sends one statistics event for a package as a GET to /float/event on the shared single config
 * worker thread; a failure is only logged.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * 上报悬浮窗的统计事件
 */
final class EventReporter implements Runnable {
	private final String event;
	private final String pkg;

	private EventReporter(String event, String pkg) {
		this.event = event;
		this.pkg = pkg;
	}

	static void report(String event, String pkg, Context context) {
		FloatMenuLoader.WORKER.execute(new EventReporter(event, pkg));
	}

	@Override
	public void run() {
		try {
			// The answer body is dropped; only the request is needed.
			FloatMenuLoader.get("/float/event", "name", event, "pkg", pkg);
		} catch (Exception e) {
			GameLog.log("QAppCheck", e);
		}
	}
}
