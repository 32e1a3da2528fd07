package com.qihoo.gamecenter.sdk.social;

/**
 * While locked, login results wait; unlocking lets them go.
 */
final class LoginWaitState {

	private boolean locked = false;

	synchronized void lock() {
		this.locked = true;
	}

	synchronized void unlock() {
		this.locked = false;
		notifyAll();
	}

	synchronized boolean isLocked() {
		return this.locked;
	}

	synchronized void awaitUnlocked() throws InterruptedException {
		while (this.locked) {
			wait();
		}
	}
}
