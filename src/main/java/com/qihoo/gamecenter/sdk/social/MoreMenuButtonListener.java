/*
 * A click on the more menu's button resets and hides that row, then hides the icon manager's
 * more-menu view if one is set.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MoreMenuIconManager;

/**
 * The more menu's button closes it.
 */
final class MoreMenuButtonListener implements View.OnClickListener {
	final MoreMenuIconManager manager;

	MoreMenuButtonListener(MoreMenuIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.dismiss();
		// The null check lets the click still close the row when no more-menu view has been set.
		if (manager.iconManager.moreMenuView != null) {
			manager.iconManager.moreMenuView.setVisibility(View.GONE);
		}
	}
}
