/*
 * A click on the menu's more button calls showMoreMenu on the floating icon manager held by the
 * given menu row.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MenuIconManager;

final class MenuMoreButtonListener implements View.OnClickListener {
	final MenuIconManager manager;

	MenuMoreButtonListener(MenuIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		// The row is only a way to reach iconManager; nothing on the row itself changes here.
		manager.iconManager.showMoreMenu();
	}
}
