/*
 * Runs a single refreshSession off the caller's thread without forcing a server fetch. Any
 * exception or error is logged, and then the thread ends.
 */
package com.qihoo.psdk.remote;

import android.content.Context;

import com.qihoo.psdk.util.Logger;

class StartupThread extends Thread {

	private final Context context;

	StartupThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			PushSession.refreshSession(context, false);
		} catch (Exception e) {
			Logger.log("QInit", e);
		} catch (Error e) {
			Logger.log("QInit", e);
		}
	}
}
