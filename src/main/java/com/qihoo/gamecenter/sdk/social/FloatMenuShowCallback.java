/*
 * When a menu load ends, stores its items on the icon manager, then calls requestMenuLoad and
 * showMenu with the same request, in that order.
 */
package com.qihoo.gamecenter.sdk.social;

import java.util.List;

/**
 * 菜单加载完成后显示悬浮图标
 */
final class FloatMenuShowCallback implements FloatMenuLoader.Callback {
	private final FloatIconManager manager;

	FloatMenuShowCallback(FloatIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onMenuLoaded(FloatMenuRequest req, List items) {
		manager.menuItems = items;
		manager.requestMenuLoad(req);
		manager.showMenu(req);
	}
}
