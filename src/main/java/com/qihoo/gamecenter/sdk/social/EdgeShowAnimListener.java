package com.qihoo.gamecenter.sdk.social;

import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * After popping out, the icon stands in its place again and is docked at its side.
 */
final class EdgeShowAnimListener extends AlphaAnimListener {
	final FloatingIconManager manager;
	final FrameLayout.LayoutParams params;

	EdgeShowAnimListener(FloatingIconManager manager, FrameLayout.LayoutParams params) {
		super(manager);
		this.manager = manager;
		this.params = params;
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
}
