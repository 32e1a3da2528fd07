/*
 * Server id and key of a menu item, joined as id_key to name its red-point flag.
 */
package com.qihoo.gamecenter.sdk.social;

public final class MenuItemData {
	public int id;
	public String key;
}
