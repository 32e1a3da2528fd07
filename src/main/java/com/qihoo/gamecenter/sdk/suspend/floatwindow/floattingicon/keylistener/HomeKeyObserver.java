/*
 * Receives the close-system-dialogs broadcast and, when its reason is the home key, sends message
 * 2 to the floating icon manager's handler. register and unregister must be called in pairs on the
 * context given here.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.keylistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.qihoo.gamecenter.sdk.social.FloatIconManager;

/**
 * 监听Home键: 离开游戏时收起悬浮窗
 */
public class HomeKeyObserver extends BroadcastReceiver {
	private final Context context;

	public HomeKeyObserver(Context context) {
		this.context = context;
	}

	public void register() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Android 13 and later use the overload with an export flag, which older versions lack.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	public void unregister() {
		// Call this only after register; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal handles a missing reason extra; any other reason is
		// ignored.
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			FloatIconManager.getInstance().handler.sendEmptyMessage(2);
		}
	}
}
