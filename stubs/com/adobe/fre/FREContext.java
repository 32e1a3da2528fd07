/*
 * Stand-in for the Adobe AIR runtime's FREContext. The runtime's part is played by the host
 * (the example, a test): it hands in the Activity that AIR runs in and a listener that reads
 * the status events the extension dispatches.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** Receives what the extension sends with dispatchStatusEventAsync. */
	public interface StatusListener {
		void onStatusEvent(FREContext context, String code, String level);
	}

	private static Activity activity;
	private static StatusListener statusListener;

	/** The host's part: the Activity AIR runs in and who reads the status events. */
	public static void setHost(Activity hostActivity, StatusListener listener) {
		activity = hostActivity;
		statusListener = listener;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		StatusListener listener = statusListener;
		if (listener != null) {
			listener.onStatusEvent(this, code, level);
		}
	}
}
