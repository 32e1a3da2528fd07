package com.qihoo.gamecenter.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The welcome bar shown over the activity's content after a login. One per activity: its views
 * are built once by LoginLogic and reused.
 */
final class WelcomeView {

	private static WelcomeView instance;

	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable dismissRunnable = new WelcomeClickListener(this);
	View rootView;
	TextView messageView;
	ViewGroup parent;
	int index;

	private WelcomeView(Context context) {
		this.context = context;
	}

	static synchronized WelcomeView obtain(Context context) {
		if (instance == null || instance.context != context) {
			instance = new WelcomeView(context);
		}
		return instance;
	}

	/** Takes a bar still showing down, and places the next one on top of the content. */
	void prepare() {
		dismiss();
		parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		index = parent.getChildCount();
	}

	void dismiss() {
		handler.removeCallbacks(dismissRunnable);
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}
}
