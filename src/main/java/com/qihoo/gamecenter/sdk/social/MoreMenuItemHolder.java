package com.qihoo.gamecenter.sdk.social;

/**
 * One slot of the more menu.
 */
public class MoreMenuItemHolder extends MenuItemHolder {

	@Override
	boolean isMoreMenu() {
		return true;
	}
}
