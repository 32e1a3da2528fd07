package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.social.FloatMenuItem;
import com.qihoo.gamecenter.sdk.social.FloatingIconListener;
import com.qihoo.gamecenter.sdk.social.FloatingIconManager;
import com.qihoo.gamecenter.sdk.social.MenuItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu's row: the icon's place at the docked side, then the items, then "更多".
 */
public class MenuIconManager extends LinearLayout {
	static final long DURATION = 250;

	public Context context;
	public FloatingIconManager iconManager;
	public FloatingIconListener itemListener;
	public FloatingIconListener menuListener;
	public boolean hasMore = false;
	/** The "更多" item. */
	public FloatMenuItem moreEntryItem;
	public MenuItemHolder moreItem;
	public View moreButton;
	/** The holders of the slots in use. */
	public List items = new ArrayList();
	public int itemSize = 0;
	public int iconWidth = 0;
	public int iconHeight = 0;
	public boolean showing = false;
	public boolean hiding = false;
	boolean closing = false;
	long animStart = 0;

	public MenuIconManager(Context context) {
		super(context);
		this.context = context;
	}

	/** The index of the list's item that the first slot shows. */
	int firstItem() {
		return 0;
	}

	MenuItemHolder newHolder() {
		return new MenuItemHolder();
	}

	public void initItem(MenuIconManager manager, int index, int id, List list) {
		View view = manager.findViewById(id);
		if (firstItem() + index < list.size()) {
			MenuItemHolder holder = newHolder();
			holder.bind(manager.context, view, (FloatMenuItem) list.get(firstItem() + index), manager.itemListener);
			manager.items.add(holder);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/** The row starts at the side the icon is docked at (51 or 11 left, 52 or 12 right). */
	public void setState(int state) {
		setLayoutDirection(state == 52 || state == 12 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		setPaddingRelative(iconWidth, 0, 0, 0);
	}

	public void animateFromLeft() {
		open(-1f);
	}

	public void animateFromRight() {
		open(1f);
	}

	private void open(float from) {
		setVisibility(View.VISIBLE);
		showing = true;
		hiding = false;
		closing = false;
		animStart = System.currentTimeMillis();
		startAnimation(slide(from, 0f));
	}

	private Animation slide(float from, float to) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Called at each tick while the menu closes: once hiding is set, slides the row back toward
	 * the icon's side; true when that has ended.
	 */
	public boolean collapse(boolean left) {
		long now = System.currentTimeMillis();
		if (showing && now - animStart >= DURATION) {
			showing = false;
		}
		if (!hiding) {
			return false;
		}
		if (!closing) {
			closing = true;
			animStart = now;
			startAnimation(slide(0f, left ? -1f : 1f));
			return false;
		}
		if (now - animStart < DURATION) {
			return false;
		}
		hiding = false;
		closing = false;
		clearAnimation();
		return true;
	}
}
