/*
 * Loops forever, sleeping PushSession.heartbeatInterval milliseconds and then calling
 * refreshSession without a forced server fetch. The interval is reread on each pass, so a new
 * value applies from the next sleep; any exception or error ends the loop.
 */
package com.qihoo.psdk.remote;

import android.content.Context;

import com.qihoo.psdk.util.Logger;
import com.qihoo.psdk.util.NetUtil;

class SessionCheckThread extends Thread {

	private final Context context;

	SessionCheckThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			while (true) {
				sleep(PushSession.heartbeatInterval);
				PushSession.refreshSession(context, false);
				Logger.log("QInit", "currentTime: " + NetUtil.getCurrentTime() + ", status: "
						+ PackRegistry.isPending());
			}
		} catch (Exception e) {
			Logger.log("QInit", e);
		} catch (Error e) {
			Logger.log("QInit", e);
		}
	}
}
