/*
 * Lets any thread show a toast by posting it to the main looper.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a toast on the main thread, from whichever thread asks.
 */
public class ToastUtils {

	public static void show(Context context, CharSequence text, int duration) {
		// Null or empty text shows nothing and posts no task.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// The task keeps only the application context, not the caller's; a new Handler on the main
		// looper is enough here because it only posts.
		new Handler(Looper.getMainLooper()).post(new ShowTask(context.getApplicationContext(), text, duration));
	}

	private static class ShowTask implements Runnable {
		private final Context context;
		private final CharSequence text;
		private final int duration;

		ShowTask(Context context, CharSequence text, int duration) {
			this.context = context;
			this.text = text;
			this.duration = duration;
		}

		@Override
		public void run() {
			// Runs on the main thread, where the toast is created and shown.
			Toast.makeText(context, text, duration).show();
		}
	}
}
