/*
 * Holds the static session state and starts the three worker threads. StartupThread refreshes
 * once, SessionCheckThread refreshes on every heartbeat, and ActivePackCheckThread prunes stale
 * packs. refreshSession is synchronized on the class: it loads the push server address from
 * PushConfig.configUrl until one is configured, then asks PackRegistry to refresh packs.
 */
package com.qihoo.psdk.remote;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.psdk.RemoteFetcher;
import com.qihoo.psdk.util.Logger;
import com.qihoo.psdk.util.NetUtil;

import java.util.Date;
import java.util.Random;

/**
 * Session state is static and shared by the startup, session-check and pack-check threads;
 * refreshSession runs for one of them at a time.
 */
public class PushSession {
	/**
	 * Cleared once the session-check thread is started, so a later startSession skips starting
	 * another.
	 */
	private static boolean sessionCheckPending = true;

	private static boolean activePackCheckPending = true;

	private static long lastRefreshTime = 0;

	private static boolean ipConfigured = false;

	/**
	 * Milliseconds; SessionCheckThread sleeps on this value directly, so setHeartbeatInterval also
	 * takes milliseconds.
	 */
	static long heartbeatInterval = 3 * 60 * 1000;

	protected static long getHeartbeatInterval() {
		// Reports whole minutes with truncation: the default 180000 ms gives 3, and 90000 ms would
		// give 1.
		return heartbeatInterval / 60000;
	}

	protected static void setHeartbeatInterval(long interval) {
		heartbeatInterval = interval;
	}

	protected static void startSession(Context context) {
		Logger.log("QInit", "Init session...");
		new StartupThread(context).start();
		startSessionCheck(context);
		startActivePackCheck(context);
	}

	protected static synchronized void refreshSession(Context context, boolean forceFetchServer) {
		if (NetUtil.isNetworkAvailable(context)) {
			if (!PackRegistry.isPending()) {
				long currentTime = new Date().getTime();
				// Calls within 15 seconds of the last accepted refresh are dropped; a call 10
				// seconds later does nothing. The timestamp is set before fetching, so a failed
				// fetch still starts a new 15-second window.
				if (currentTime - lastRefreshTime >= 1000 * 15) {
					lastRefreshTime = currentTime;
					if (!ipConfigured) {
						Logger.log("QInit", "Get ip configure...");
						fetchPushServer(context);
					} else {
						if (forceFetchServer) {
							Logger.log("QInit", "Update ip configure...");
							fetchPushServer(context);
						}
					}
					// Checked again after fetching, so packs are refreshed in the same call once a
					// fetch succeeds and are skipped while no server is known.
					if (ipConfigured) {
						PackRegistry.refreshPacks(context);
					}
				}
			}

		} else {
			// With no network all packs are cleared, whatever the throttle or pending state.
			PackRegistry.clearPacks();
		}
	}

	private static void startSessionCheck(Context context) {
		if (sessionCheckPending) {
			Logger.log("QInit", "Check session...");
			sessionCheckPending = false;
			new SessionCheckThread(context).start();
		}
	}

	private static void startActivePackCheck(Context context) {
		if (activePackCheckPending) {
			activePackCheckPending = false;
			new ActivePackCheckThread(context).start();
		}
	}

	private static void fetchPushServer(Context context) {
		try {
			String response = RemoteFetcher.fetch(context, PushConfig.configUrl);
			Logger.log("QInit", "url: " + PushConfig.configUrl + ", response: " + response);
			if (!TextUtils.isEmpty(response)) {
				String[] serverResult = response.split("\n");
				if (serverResult.length > 0) {
					// pick one "host:port" line at random
					Random rand = new Random();
					int seed = rand.nextInt();
					if (seed < 0) {
						seed = -seed;
					}
					// With three response lines and seed 7, index is 7 % 3 = 1, so the second line
					// is used.
					int index = seed % serverResult.length;
					String result = serverResult[index];
					if (!TextUtils.isEmpty(result) && !result.equals("\n")) {
						String[] s = result.split(":");
						// Only a line with exactly one colon is accepted; otherwise the old host,
						// port and ipConfigured stay as they were. A non-numeric port throws, and
						// the exception is caught and logged below.
						if (2 == s.length) {
							PushConfig.setPushHost(s[0]);
							PushConfig.setPushPort(Integer.parseInt(s[1]));
							ipConfigured = true;
							Logger.log("QInit", "seed: " + seed + ", index: " + index);
							Logger.log("QInit", "Push server: " + PushConfig.getPushHost());
							Logger.log("QInit", "Push port: " + PushConfig.getPushPort());
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.log("QInit", e);
		}
	}
}
