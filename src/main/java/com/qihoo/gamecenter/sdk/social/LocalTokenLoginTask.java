/*
 * Runs the stored-token login for the account and posts the answer, which is null when no token is
 * stored, to the request's callback on the main thread.
 */
package com.qihoo.gamecenter.sdk.social;

final class LocalTokenLoginTask implements Runnable {

	final LocalTokenLoginRequest request;
	final String account;

	LocalTokenLoginTask(LocalTokenLoginRequest request, String account) {
		this.request = request;
		this.account = account;
	}

	@Override
	public void run() {
		LoginExecutor.deliver(request.callback, account, request.login(account));
	}
}
