package com.qihoo.gamecenter.sdk.social;

/**
 * Ids of the views of the icon's window (GameunionFloatingIconLayout).
 */
public final class FloatResIds {
	public static final int touchArea = 0x7f100001;
	public static final int rotateIcon = 0x7f100002;
	public static final int indicator = 0x7f100003;
	public static final int extraIndicator = 0x7f100004;
}
