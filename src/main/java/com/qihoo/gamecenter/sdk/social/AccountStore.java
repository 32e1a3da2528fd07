/*
 * Records in shared preferences each account that has logged in, keyed by account name.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The accounts that have logged in on this device.
 */
public class AccountStore {

	private static final String PREFS = "sdk_login_accounts";

	public static void saveAccount(Context context, String account) {
		if (account == null) {
			return;
		}
		// The stored value is the save time in milliseconds; hasAccount only checks that the key
		// exists. A null account is ignored.
		prefs(context).edit().putLong(account, System.currentTimeMillis()).apply();
	}

	public static boolean hasAccount(Context context, String account) {
		// A null account is always reported as absent.
		return account != null && prefs(context).contains(account);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
