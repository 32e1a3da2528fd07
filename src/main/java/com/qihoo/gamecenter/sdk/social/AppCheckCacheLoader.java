/*
 * Restores the cached game package names through the float icon manager whenever a context is
 * given.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * 从悬浮显示标记恢复上次加载的游戏包名
 */
final class AppCheckCacheLoader {

	static void load(Context context) {
		if (context != null) {
			FloatIconManager.getInstance().loadPkgCache();
		}
	}
}
