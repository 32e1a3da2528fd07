package com.qihoo.gamecenter.sdk.social;

/**
 * The menu's "更多" entry opens the more menu.
 */
final class MenuActionListener implements FloatingIconListener {
	final FloatingIconManager manager;

	MenuActionListener(FloatingIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(int event) {
	}

	@Override
	public void onItemClick(MenuItemHolder holder) {
		manager.showMoreMenu();
	}
}
