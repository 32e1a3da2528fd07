package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;

/**
 * Once hidden at the edge, the icon may pop out again.
 */
final class EdgeHideAnimListener implements Animation.AnimationListener {
	final FloatingIconManager manager;

	EdgeHideAnimListener(FloatingIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		manager.resetSliding();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
