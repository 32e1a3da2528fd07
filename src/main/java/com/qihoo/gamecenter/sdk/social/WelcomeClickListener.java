package com.qihoo.gamecenter.sdk.social;

import android.view.View;

/**
 * Takes the welcome bar down when it is tapped, or when its time is up.
 */
final class WelcomeClickListener implements View.OnClickListener, Runnable {

	final WelcomeView welcomeView;

	WelcomeClickListener(WelcomeView welcomeView) {
		this.welcomeView = welcomeView;
	}

	@Override
	public void onClick(View view) {
		welcomeView.dismiss();
	}

	@Override
	public void run() {
		welcomeView.dismiss();
	}
}
