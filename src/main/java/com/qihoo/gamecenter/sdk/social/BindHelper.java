package com.qihoo.gamecenter.sdk.social;

/**
 * The game box's state for account binding: the version it reported, forgotten after each login.
 */
final class BindHelper {

	static final int MIN_GAMEBOX_VERSION = 300;

	/** -1 until the game box reports its version. */
	static int gameBoxVersion = -1;

	private BindHelper() {
	}

	static boolean checkGameBoxVersion() {
		return gameBoxVersion >= MIN_GAMEBOX_VERSION;
	}

	static void reset() {
		gameBoxVersion = -1;
	}
}
