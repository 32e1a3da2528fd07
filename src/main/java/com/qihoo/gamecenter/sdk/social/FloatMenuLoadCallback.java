/*
 * Stores the reloaded menu items on the icon manager, then refreshes its red points for the
 * requested package.
 */
package com.qihoo.gamecenter.sdk.social;

import java.util.List;

/**
 * 重新加载菜单项后刷新图标和菜单的红点
 */
final class FloatMenuLoadCallback implements FloatMenuLoader.Callback {
	private final FloatIconManager manager;

	FloatMenuLoadCallback(FloatIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onMenuLoaded(FloatMenuRequest req, List items) {
		manager.menuItems = items;
		manager.refreshRedPoint(req.pkgName);
	}
}
