/*
 * Captures the screen's width and height in pixels and its density in dpi.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device's screen, as the SDK's requests report it.
 */
public final class DisplayInfo {

	final int width;
	final int height;
	final int dpi;

	private DisplayInfo(int width, int height, int dpi) {
		this.width = width;
		this.height = height;
		this.dpi = dpi;
	}

	public static DisplayInfo getDisplayInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The values come from the resources' current display metrics.
		return new DisplayInfo(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
	}
}
