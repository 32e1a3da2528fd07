package com.qihoo.gamecenter.sdk.social;

public interface FloatingIconListener {

	/** 1 the menu opens, 2 the user closes it, 3 it closes after 10 s without use. */
	void onAction(int event);

	void onItemClick(MenuItemHolder holder);
}
