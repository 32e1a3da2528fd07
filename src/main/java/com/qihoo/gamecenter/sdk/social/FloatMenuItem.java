package com.qihoo.gamecenter.sdk.social;

public final class FloatMenuItem {
	public String title;
	public boolean isMore;
	/** MenuItemData of an item from the server. */
	public Object extra;
}
