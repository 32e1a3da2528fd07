package com.qihoo.gamecenter.sdk.social;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows the guide for the account on the main thread.
 */
final class GuideShowTask implements Runnable {

	final GuideDialog dialog;
	final String account;

	GuideShowTask(GuideDialog dialog, String account) {
		this.dialog = dialog;
		this.account = account;
	}

	@Override
	public void run() {
		dialog.account = account;
		new Handler(Looper.getMainLooper()).post(dialog);
	}
}
