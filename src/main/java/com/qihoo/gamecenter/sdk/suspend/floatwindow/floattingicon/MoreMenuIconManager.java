/*
 * Reuses the menu row for the more menu: slots start at list item 5 and take more-menu holders.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import android.content.Context;
import android.view.View;

import com.qihoo.gamecenter.sdk.social.MenuItemHolder;
import com.qihoo.gamecenter.sdk.social.MoreMenuItemHolder;

/**
 * The more menu's row: the items after the first five.
 */
public class MoreMenuIconManager extends MenuIconManager {

	public MoreMenuIconManager(Context context) {
		super(context);
	}

	@Override
	int firstItem() {
		// Slot 0 shows item 5; e.g. with 7 items, slots 0 and 1 are used and the rest hidden.
		return 5;
	}

	@Override
	MenuItemHolder newHolder() {
		return new MoreMenuItemHolder();
	}

	/**
	 * Clears all three animation flags, so a later open or collapse starts fresh.
	 */
	public void dismiss() {
		clearAnimation();
		setVisibility(View.GONE);
		showing = false;
		hiding = false;
		closing = false;
	}
}
