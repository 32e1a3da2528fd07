package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;

/**
 * The dimming keeps its end value through fillAfter; nothing follows it.
 */
final class AlphaAnimListener implements Animation.AnimationListener {
	final FloatingIconManager manager;

	AlphaAnimListener(FloatingIconManager manager) {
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
