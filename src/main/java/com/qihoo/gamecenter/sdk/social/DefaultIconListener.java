package com.qihoo.gamecenter.sdk.social;

import android.os.RemoteException;

/**
 * A click on a menu item: its red point is cleared, the click reported and handed to the host's
 * listener, and the menu closes.
 */
final class DefaultIconListener implements FloatingIconListener {
	final FloatingIconManager manager;

	DefaultIconListener(FloatingIconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(int event) {
	}

	@Override
	public void onItemClick(MenuItemHolder holder) {
		MenuItemData data = (MenuItemData) holder.item.extra;
		if (data != null) {
			try {
				MenuItemHolder.setFlag(holder.context, data, holder.isMoreMenu(), false);
			} catch (RemoteException e) {
				GameLog.e("GameUnionFloatingIconMgr", e);
			}
			holder.refresh();
			EventReporter.report("360FloatSdk_click_" + data.key, FloatIconManager.getInstance().getCurrentPkg(), holder.context);
		}
		if (manager.listener != null) {
			manager.listener.onItemClick(holder);
		}
		manager.hideMenu();
	}
}
