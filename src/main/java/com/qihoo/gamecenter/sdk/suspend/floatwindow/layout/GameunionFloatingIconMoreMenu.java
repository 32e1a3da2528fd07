/*
 * Builds the secondary menu window with the same layout as the main menu: a MoreMenuIconManager
 * under the menuLayout id holding the five hidden slots from GameunionFloatingIconMenu.addItems.
 * After the slots comes a square text button under the moreButton id. Because the ids match the
 * main menu's, code that looks them up works on either window.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.social.FloatSizeUtils;
import com.qihoo.gamecenter.sdk.social.FloatViewIds;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MoreMenuIconManager;

/**
 * The more menu's window: five item slots and the button that closes it.
 */
public class GameunionFloatingIconMoreMenu extends FrameLayout {

	public GameunionFloatingIconMoreMenu(Context context) {
		super(context);
		MoreMenuIconManager manager = new MoreMenuIconManager(context);
		manager.setId(FloatViewIds.menuLayout);
		// The background is 0xCC alpha like the main menu's, over a slightly lighter grey.
		manager.setBackgroundColor(0xCC303030);
		addView(manager);
		GameunionFloatingIconMenu.addItems(manager, context);
		int size = FloatSizeUtils.getItemSize(context);
		// Unlike the main menu's more entry, this button is a plain TextView. It is visible from
		// the start and is sized by LinearLayout params at size × size.
		TextView moreButton = new TextView(context);
		moreButton.setId(FloatViewIds.moreButton);
		moreButton.setText("收起");
		moreButton.setTextColor(Color.WHITE);
		moreButton.setTextSize(10);
		moreButton.setGravity(Gravity.CENTER);
		manager.addView(moreButton, new LinearLayout.LayoutParams(size, size));
	}
}
