package com.qihoo.gamecenter.sdk.social;

/**
 * Flags shared by one connection and its timeout task for each bind attempt.
 */
final class BindState {

	final AppStoreBindTask task;
	
	BindState(AppStoreBindTask task) {
		this.task = task;
	}
	
	public boolean timedOut = false;
	public boolean bound = false; 
	
	
}
