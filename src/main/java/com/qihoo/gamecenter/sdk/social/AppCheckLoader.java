/*
 * Fetches the whitelist of game package names for this app on the shared worker and adds each one
 * to the float icon manager.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * 加载白名单游戏包名
 */
final class AppCheckLoader implements Runnable {
	private final Context context;

	private AppCheckLoader(Context context) {
		this.context = context;
	}

	static void load(Context context) {
		if (context != null) {
			FloatMenuLoader.WORKER.execute(new AppCheckLoader(context));
		}
	}

	@Override
	public void run() {
		try {
			// The request sends this app's package name as "pkg". Any failure is logged, and
			// packages added before the failure stay added.
			for (Object pkg : FloatMenuLoader.pkgs(FloatMenuLoader.get("/float/check", "pkg", context.getPackageName()))) {
				FloatIconManager.addWhitelistPkg((String) pkg);
			}
		} catch (Exception e) {
			GameLog.log("QAppCheck", e);
		}
	}
}
