package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;

/**
 * The rebound keeps its end place through fillAfter; nothing follows it.
 */
final class EdgeReboundAnimListener implements Animation.AnimationListener {
	final FloatingIconManager manager;

	EdgeReboundAnimListener(FloatingIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
