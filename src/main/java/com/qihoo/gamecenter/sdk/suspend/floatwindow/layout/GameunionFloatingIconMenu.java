/*
 * Builds the main floating menu as a view tree made in code. A MenuIconManager view holds five
 * item slots, followed by a container for the more entry, and later code finds each view by its
 * FloatViewIds id. Every slot comes from item(): a square FrameLayout with a centred white title
 * and a corner red point. Each slot starts GONE, so a caller must show each slot it fills.
 * addItems is static and package-visible, so the more menu builds the same five slots.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.social.FloatSizeUtils;
import com.qihoo.gamecenter.sdk.social.FloatViewIds;
import com.qihoo.gamecenter.sdk.social.MenuIconPlaceListener;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MenuIconManager;

/**
 * The menu's window: five item slots and the "更多" entry.
 */
public class GameunionFloatingIconMenu extends FrameLayout {

	public GameunionFloatingIconMenu(Context context) {
		super(context);
		MenuIconManager manager = new MenuIconManager(context);
		manager.setId(FloatViewIds.menuLayout);
		// ARGB colour: alpha 0xCC is 204 of 255, about 80% opaque, over a dark grey.
		manager.setBackgroundColor(0xCC202020);
		manager.setOnClickListener(new MenuIconPlaceListener(manager));
		addView(manager);
		// The items are added before the more button, so the manager's children run item0 to item4
		// and then the more button.
		addItems(manager, context);
		FrameLayout moreButton = new FrameLayout(context);
		moreButton.setId(FloatViewIds.moreButton);
		// The more entry is itself an item() slot, so it starts GONE with its own title and red
		// point. The outer wrapper carries the moreButton id and the inner slot carries moreEntry.
		moreButton.addView(item(context, FloatViewIds.moreEntry));
		manager.addView(moreButton);
	}

	static void addItems(MenuIconManager manager, Context context) {
		manager.addView(item(context, FloatViewIds.item0));
		manager.addView(item(context, FloatViewIds.item1));
		manager.addView(item(context, FloatViewIds.item2));
		manager.addView(item(context, FloatViewIds.item3));
		manager.addView(item(context, FloatViewIds.item4));
	}

	/** One slot: its title and, at its corner, its red point. */
	static View item(Context context, int id) {
		// For example, a size of 120 px gives a 120×120 slot and title and a 20×20 red point (120
		// / 6). Integer division also makes 125 give 20.
		int size = FloatSizeUtils.getItemSize(context);
		FrameLayout slot = new FrameLayout(context);
		slot.setId(id);
		slot.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		TextView title = new TextView(context);
		// The title and red point ids repeat in every slot, and findViewById from a parent returns
		// the first match, so look these up from the slot view itself.
		title.setId(FloatViewIds.title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(10);
		title.setGravity(Gravity.CENTER);
		slot.addView(title, new FrameLayout.LayoutParams(size, size));
		View redPoint = new View(context);
		redPoint.setId(FloatViewIds.redPoint);
		redPoint.setBackgroundColor(Color.RED);
		// INVISIBLE keeps the point's space in the layout, so showing it later does not move
		// anything.
		redPoint.setVisibility(View.INVISIBLE);
		slot.addView(redPoint, new FrameLayout.LayoutParams(size / 6, size / 6, Gravity.TOP | Gravity.RIGHT));
		slot.setVisibility(View.GONE);
		return slot;
	}
}
