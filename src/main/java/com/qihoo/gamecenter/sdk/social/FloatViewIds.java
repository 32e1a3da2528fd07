/*
 * Fixed view ids looked up in the menu windows: the layout, five item slots, the more button and
 * entry, and the title and red point that MenuItemHolder finds inside each slot.
 */
package com.qihoo.gamecenter.sdk.social;

/**
 * Ids of the views of the menu windows (GameunionFloatingIconMenu, GameunionFloatingIconMoreMenu).
 */
public final class FloatViewIds {
	public static final int menuLayout = 0x7f110001;
	public static final int item0 = 0x7f110002;
	public static final int item1 = 0x7f110003;
	public static final int item2 = 0x7f110004;
	public static final int item3 = 0x7f110005;
	public static final int item4 = 0x7f110006;
	public static final int moreButton = 0x7f110007;
	public static final int moreEntry = 0x7f110008;
	public static final int title = 0x7f110009;
	public static final int redPoint = 0x7f11000a;
}
