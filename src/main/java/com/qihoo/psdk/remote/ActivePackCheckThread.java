/*
 * Runs forever as a background sweeper and wakes every 720000 ms (12 minutes) to drop each pack in
 * PackRegistry.packs that has not been active within that window. It then resets all packs and
 * calls PushSession.refreshSession if PackRegistry.lastPackCheck is also older than 12 minutes.
 * Any exception or error ends the loop after being logged.
 */
package com.qihoo.psdk.remote;

import android.content.Context;

import com.qihoo.psdk.util.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ActivePackCheckThread extends Thread {
	private final Context context;

	ActivePackCheckThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// The sleep comes first, so the first sweep happens 12 minutes after start, not at
				// once.
				sleep(720000L);
				Logger.log("QInit", "Check activePack and connect status ");
				Set<Map.Entry<String, PackInfo>> set = PackRegistry.packs.entrySet();
				for (Iterator<Map.Entry<String, PackInfo>> it = set.iterator(); it.hasNext();) {
					Map.Entry<String, PackInfo> entry = it.next();
					String deviceId = entry.getKey();
					PackInfo pack = entry.getValue();
					// A pack last active 13 minutes ago gives a gap of 780000 ms, which is over
					// 720000, so it is unregistered. The map key and the pack's own deviceId field
					// are both passed.
					if (new Date().getTime() - pack.lastActiveTime > 720000L) {
						PackRegistry.unregisterPack(context, pack.deviceId, deviceId);
					}
				}
				if (new Date().getTime() - PackRegistry.lastPackCheck > 720000L) {
					PackRegistry.resetPacks();
					PushSession.refreshSession(context, false);
				}
			}
		} catch (Exception e) {
			Logger.log("QInit", e);
		} catch (Error e) {
			Logger.log("QInit", e);
		}
	}
}
