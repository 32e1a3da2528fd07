/*
 * Holds the remote accounts passed in, plus a list of cached accounts with their passwords. The
 * cached list is loaded from shared preferences as JSON when the object is built. setPassword
 * moves or adds an account to the front of the list and writes the whole list back, so index 0 is
 * always the most recently set account.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The remote accounts handed in, and the accounts cached on this device with their passwords,
 * the latest first.
 */
public final class AccountList {

	private static final String PREFS_NAME = "gamecenter_sdk_accounts";

	public final LinkedList accounts;
	public final List<AccountInfo> cachedAccounts = new LinkedList<AccountInfo>();
	private final Context context;

	public AccountList(Context context, LinkedList accounts) {
		this.context = context;
		// A null list becomes an empty one, so accounts is never null.
		this.accounts = accounts == null ? new LinkedList() : accounts;
		try {
			// Stored as a JSON array under the key "accounts"; when nothing is saved yet, the
			// default "[]" gives an empty list.
			JSONArray saved = new JSONArray(prefs().getString("accounts", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject item = saved.getJSONObject(i);
				// A missing password loads as "". A missing account name throws, which ends the
				// loading loop and keeps only the items read before it.
				cachedAccounts.add(new AccountInfo(item.getString("account"), item.optString("password", "")));
			}
		} catch (Exception e) {
			ErrorLogger.log("Plugin.AccountList", "load cached accounts error!", e);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public AccountInfo findAccount(String account) {
		for (AccountInfo info : cachedAccounts) {
			if (info.account.equals(account)) {
				return info;
			}
		}
		return null;
	}

	public AccountInfo getCurrentAccount() {
		return cachedAccounts.isEmpty() ? null : cachedAccounts.get(0);
	}

	/** Keeps the password for the account and makes it the current one. */
	public void setPassword(String account, String password) {
		AccountInfo info = findAccount(account);
		if (info == null) {
			info = new AccountInfo(account, password);
		} else {
			// Removing the entry and re-adding it at index 0 moves it to the front. For example,
			// [a, b] becomes [b, a] after setPassword("b", p).
			cachedAccounts.remove(info);
			info.password = password;
		}
		cachedAccounts.add(0, info);
		JSONArray saved = new JSONArray();
		try {
			for (AccountInfo item : cachedAccounts) {
				saved.put(new JSONObject().put("account", item.account).put("password", item.password));
			}
		} catch (Exception e) {
			ErrorLogger.log("Plugin.AccountList", "save cached accounts error!", e);
		}
		// The whole list is written in one commit. If building the JSON fails partway, only the
		// items added before the failure are saved.
		prefs().edit().putString("accounts", saved.toString()).commit();
	}
}
