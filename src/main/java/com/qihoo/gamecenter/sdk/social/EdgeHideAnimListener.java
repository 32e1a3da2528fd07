package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;

/**
 * Once hidden at the edge, the icon may pop out again.
 */
final class EdgeHideAnimListener extends AlphaAnimListener {
	final FloatingIconManager manager;

	EdgeHideAnimListener(FloatingIconManager manager) {
		super(manager);
		this.manager = manager;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		manager.resetSliding();
	}
}
