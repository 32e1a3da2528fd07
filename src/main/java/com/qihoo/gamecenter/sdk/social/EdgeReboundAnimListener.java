package com.qihoo.gamecenter.sdk.social;

/**
 * The rebound keeps its end place through fillAfter; nothing follows it.
 */
final class EdgeReboundAnimListener extends AlphaAnimListener {

	EdgeReboundAnimListener(FloatingIconManager manager) {
		super(manager);
	}
}
