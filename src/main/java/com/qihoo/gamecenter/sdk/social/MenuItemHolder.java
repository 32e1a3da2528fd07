/*
 * Binds one menu slot view to an item: it shows the title, sets the red point from the flag stored
 * under the item's key, and passes clicks to the listener. flagKey builds that key for both
 * reading and writing, and setFlag writes a flag named "float_redpoint_" plus the same key when
 * FloatMenuLoader marks an item.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

/**
 * One slot of the menu: its item's title and red point.
 */
public class MenuItemHolder implements View.OnClickListener {
	public Context context;
	public FloatMenuItem item;
	public View redPoint;
	FloatingIconListener listener;

	public void bind(Context context, View view, FloatMenuItem item, FloatingIconListener listener) {
		this.context = context;
		this.item = item;
		this.listener = listener;
		((TextView) view.findViewById(FloatViewIds.title)).setText(item.title);
		redPoint = view.findViewById(FloatViewIds.redPoint);
		view.setOnClickListener(this);
		view.setVisibility(View.VISIBLE);
		// refresh runs last because it needs context, item and redPoint to be set already.
		refresh();
	}

	/**
	 * Returns false, so this holder builds its flag keys with the package suffix; a subclass can
	 * override it.
	 */
	boolean isMoreMenu() {
		return false;
	}

	public void refresh() {
		// Items without server data, where extra is null, leave the red point as it is.
		if (redPoint != null && item.extra != null) {
			try {
				boolean on = FloatSdkPrefs.getRedPointFlag(context, flagKey((MenuItemData) item.extra, isMoreMenu()));
				// INVISIBLE, not GONE, keeps the point's space in the slot layout.
				redPoint.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
			} catch (RemoteException e) {
				GameLog.e("GameUnionFloatingIconMgr", e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(this);
		}
	}

	/** The menu's items keep their flags per package (the remote suffix), the more menu's do not. */
	static String flagKey(MenuItemData data, boolean moreMenu) throws RemoteException {
		// Example: id 3 and key "gift" give "3_gift", and menu items then get the remote suffix
		// for "gift" appended.
		String key = data.id + "_" + data.key;
		return moreMenu ? key : key + QRemoteService.getInstance().getKeySuffix(data.key);
	}

	static void setFlag(Context context, MenuItemData data, boolean moreMenu, boolean flag) throws RemoteException {
		FloatSdkPrefs.setBooleanFlag(context, "float_redpoint_" + flagKey(data, moreMenu), flag);
	}
}
