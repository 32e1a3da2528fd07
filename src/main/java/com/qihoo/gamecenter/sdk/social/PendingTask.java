package com.qihoo.gamecenter.sdk.social;

/**
 * A task that waits to run and can be cancelled before it does.
 */
abstract class PendingTask implements Runnable {

	private volatile boolean cancelled = false;

	public void cancel() {
		this.cancelled = true;
	}

	boolean isCancelled() {
		return this.cancelled;
	}
}
