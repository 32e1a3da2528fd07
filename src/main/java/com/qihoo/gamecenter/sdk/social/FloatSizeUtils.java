package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

public final class FloatSizeUtils {

	/** The width of one slot of the menus. */
	public static int getItemSize(Context context) {
		return DisplayUtils.toPixels(context, 40);
	}
}
