/*
 * Runs on the main looper and routes message codes to FloatIconManager: 1 loads and shows the
 * menu, 2 resets state, 3 reloads the menu configuration with a load callback, and 4 tears down
 * the icon and reloads with no callback. Other codes are ignored. Every Exception and Error is
 * caught and logged, so a bad message cannot stop the main thread.
 */
package com.qihoo.gamecenter.sdk.social;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MenuHandler extends Handler {
	final FloatIconManager manager;

	MenuHandler(FloatIconManager manager) {
		// Binding to the main looper makes these menu and view calls run on the UI thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:

				// For codes 1, 3 and 4, msg.obj must be a FloatMenuRequest; any other type throws
				// ClassCastException, which is caught below.
				this.manager.loadAndShowMenu((FloatMenuRequest) msg.obj);
				break;
			case 2:
				this.manager.resetState();
				break;
			case 3:
				GameLog.log("QAppCheck", "RELOAD_FLOAT_MENU_ITEM_CONF");
				if (this.manager.context != null) {
					new FloatMenuLoader().load(this.manager.context, (FloatMenuRequest) msg.obj, new FloatMenuLoadCallback(
							manager));
				}
				break;
			case 4:
				GameLog.log("QAppCheck", "HIDE_UI_WITH_RUN_GAME");
				FloatMenuRequest req = (FloatMenuRequest) msg.obj;
				// A null request leaves all state unchanged.
				if (req != null) {
					// The pending flag and the view are cleared before the icon is released, and
					// only then does the reload start.
					this.manager.loadingMenu = false;
					this.manager.floatView.reset();
					if (this.manager.context != null) {
						FloatingIconManager.getInstance(this.manager.context).release();
						new FloatMenuLoader().load(this.manager.context, req, null);
					}
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			GameLog.log("QAppCheck", "ex: " + ex.toString());
		} catch (Error err) {
			err.printStackTrace();
			GameLog.log("QAppCheck", "err: " + err.toString());
		}
	}
}
