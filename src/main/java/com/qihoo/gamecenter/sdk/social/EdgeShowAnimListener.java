package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * After popping out, the icon stands in its place again and is docked at its side.
 */
final class EdgeShowAnimListener implements Animation.AnimationListener {
	final FloatingIconManager manager;
	final FrameLayout.LayoutParams params;

	EdgeShowAnimListener(FloatingIconManager manager, FrameLayout.LayoutParams params) {
		this.manager = manager;
		this.params = params;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (manager.iconView != null) {
			manager.iconView.clearAnimation();
			params.leftMargin = 0;
			manager.iconView.setLayoutParams(params);
		}
		if (manager.state == 31) {
			manager.state = 11;
		} else if (manager.state == 32) {
			manager.state = 12;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
