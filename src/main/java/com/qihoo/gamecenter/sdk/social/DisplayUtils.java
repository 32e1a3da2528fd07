package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * 悬浮图标的尺寸
 */
public final class DisplayUtils {

	public static int toPixels(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The icon's own image. */
	public static int getIconSize(Context context) {
		return toPixels(context, 40);
	}

	/** The icon's window: the image and a transparent margin around it. */
	public static int getLayoutSize(Context context) {
		return toPixels(context, 60);
	}
}
