package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MenuIconManager;

/**
 * The menu's window lies over the icon: a tap on the row's free part, the icon's place, closes the
 * menu as the icon's second tap would.
 */
public final class MenuIconPlaceListener implements View.OnClickListener {
	final MenuIconManager manager;

	public MenuIconPlaceListener(MenuIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.iconManager.hideMenu();
	}
}
