package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;

/**
 * The dimming keeps its end value through fillAfter; nothing follows it. The edge animations'
 * listeners build on this one.
 */
class AlphaAnimListener implements Animation.AnimationListener {

	AlphaAnimListener(FloatingIconManager manager) {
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
