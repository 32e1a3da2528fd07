/*
 * Orders friend JSON objects so higher "otherfriend" values come first, breaking ties by nickname
 * under Chinese-locale collation.
 */
package com.qihoo.gamecenter.sdk.social;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

final class FriendComparator
		implements Comparator
{
	final FriendsListManager manager;
	FriendComparator(FriendsListManager manager) { this.manager = manager; }
	
	@Override
	public final int compare(Object friendA, Object friendB)
	{
		JSONObject jo0 = (JSONObject)friendA;
		JSONObject jo1 = (JSONObject)friendB;
		// A missing key counts as "0".
		String strKey0 = jo0.optString("otherfriend", "0");
		String strKey1 = jo1.optString("otherfriend", "0");
		if (strKey0 == null)
			return 1;
		if (strKey1 == null)
			return -1;
		if (strKey0.equals(strKey1))
		{
			String nickA = jo0.optString("nick", "");
			String nickB = jo1.optString("nick", "");
			return Collator.getInstance(Locale.CHINA).compare(nickA, nickB);
		}
		// Swapped operands sort descending, so "1" precedes "0"; the comparison is lexicographic,
		// so "10" would precede "9".
		return strKey1.compareTo(strKey0);
	}
}
