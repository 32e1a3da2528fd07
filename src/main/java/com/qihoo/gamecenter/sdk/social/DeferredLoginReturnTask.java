/*
 * Blocks a background thread on the login wait state, then posts the stored login result to the
 * handler's thread. There, Delivery clears the pending-return flag before handing the account,
 * result and listener to handleLoginReturn.
 */
package com.qihoo.gamecenter.sdk.social;

import android.os.Handler;

import org.json.JSONObject;

/**
 * Waits on a background thread until the login wait state is unlocked, then delivers the result
 * on the handler's thread.
 */
final class DeferredLoginReturnTask implements Runnable {

	final LoginLogic loginLogic;
	final Handler handler;
	final String account;
	final JSONObject result;
	final LoginListener listener;

	DeferredLoginReturnTask(LoginLogic loginLogic, Handler handler, String account, JSONObject result, LoginListener listener) {
		this.loginLogic = loginLogic;
		this.handler = handler;
		this.account = account;
		this.result = result;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			// Blocks this thread until the wait state is unlocked; it must not run on the
			// handler's thread.
			loginLogic.loginWaitState.awaitUnlocked();
		} catch (InterruptedException e) {
			// If interrupted, nothing is posted and the pending flag is not cleared.
			return;
		}
		handler.post(new Delivery(this));
	}

	static final class Delivery implements Runnable {
		final DeferredLoginReturnTask task;

		Delivery(DeferredLoginReturnTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			// The pending flag is cleared before handleLoginReturn runs, on the handler's thread.
			LoginLogic.clearLoginReturnPending(task.loginLogic);
			task.loginLogic.handleLoginReturn(task.account, task.result, task.listener);
		}
	}
}
