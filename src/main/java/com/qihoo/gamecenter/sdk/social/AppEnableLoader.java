/*
 * Fetches the package names that should show the floating icon and enables each one on the float
 * icon manager. It drops packages that were in the previous cached answer but are missing from the
 * new one, then caches the raw answer for the next run.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 加载显示悬浮图标的游戏包名, 并存入悬浮显示标记
 */
final class AppEnableLoader implements Runnable {
	private final Context context;

	private AppEnableLoader(Context context) {
		this.context = context;
	}

	static void load(Context context) {
		if (context != null) {
			FloatMenuLoader.WORKER.execute(new AppEnableLoader(context));
		}
	}

	@Override
	public void run() {
		try {
			String answer = FloatMenuLoader.get("/float/enable", "pkg", context.getPackageName());
			List pkgs = FloatMenuLoader.pkgs(answer);
			// The previous answer is read before the new one is stored, so packages dropped by the
			// server can be found and removed.
			String cached = FloatSdkPrefs.getFloatShowFlag(context);
			if (!TextUtils.isEmpty(cached)) {
				for (Object old : FloatMenuLoader.pkgs(cached)) {
					if (!pkgs.contains(old)) {
						FloatIconManager.removeEnabledPkg((String) old);
					}
				}
			}
			for (Object pkg : pkgs) {
				FloatIconManager.addEnabledPkg((String) pkg);
			}
			// Stores the raw answer rather than the parsed list; the next run parses it again with
			// the same pkgs method.
			FloatSdkPrefs.setFloatShowFlag(context, answer);
		} catch (Exception e) {
			GameLog.log("QAppCheck", e);
		}
	}
}
