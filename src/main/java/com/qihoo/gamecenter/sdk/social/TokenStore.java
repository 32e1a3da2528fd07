/*
 * Keeps one SQLite row per account, keyed by account, with its token and profile columns. putValue
 * and getValue Base64-encode the token, so a lookup by token matches what putValue stored.
 * addUserInfo and updateUserInfo store their values as given, yet getCachedQt and getCachedToken
 * decode what they read, so values written through those two must already be passed through
 * encode. getInstance keeps a single helper per application context. lock lets callers make a read
 * and the write that depends on it one step; putValue takes it itself.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Each account's access token, qt and login response, stored encoded in SQLite.
 */
public final class TokenStore extends SQLiteOpenHelper {

	private static final String TABLE = "user_token_qt";

	/** Held around a read and the write that depends on it. */
	public static final Object lock = new Object();

	/**
	 * Replaced only inside the synchronized getInstance.
	 */
	private static TokenStore instance;
	private final Context appContext;

	private TokenStore(Context appContext) {
		// Version 1; the database file is opened or created on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		super(appContext, "gamecenter_sdk_token.db", null, 1);
		this.appContext = appContext;
	}

	/** The application's one store. */
	public static synchronized TokenStore getInstance(Context context) {
		// Compared by identity: a different application context closes the old helper before a new
		// one is made, so only one helper stays open.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			if (instance != null) {
				instance.close();
			}
			instance = new TokenStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// account is the primary key, so inserting an account that already exists fails;
		// SQLiteDatabase.insert reports this as -1 instead of throwing.
		db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, token TEXT, qt TEXT, login_res TEXT,"
				+ " qid TEXT, phone TEXT, mail TEXT, nick TEXT, avatar TEXT)");
	}

	/**
	 * Runs only when the version passed to super is higher than the stored one; with 1 passed, it
	 * does not run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static String encode(String value) {
		// NO_WRAP keeps the output on one line, so equal text always gives the same stored string,
		// which getValue's equality match needs; e.g. "ab" becomes "YWI=".
		return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	private static String decode(String value) {
		// Null passes through, so a missing row or column decodes to null.
		return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/** The column value of the first row whose column matches, as stored; null when none. */
	public String queryValue(String column, String value, String resultColumn) {
		// Only the value is bound as an argument; the column names are literals passed by the
		// methods of this class.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { resultColumn }, column + " = ?",
				new String[] { value }, null, null, null);
		try {
			// Only the first row is read; an account lookup matches at most one row because
			// account is the key.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static ContentValues row(String token, String qt, String loginRes, String qid, String phone, String mail,
			String nick, String avatar) {
		ContentValues values = new ContentValues();
		// Covers token through avatar only; account is added just for inserts, so an update never
		// changes a row's key.
		values.put("token", token);
		values.put("qt", qt);
		values.put("login_res", loginRes);
		values.put("qid", qid);
		values.put("phone", phone);
		values.put("mail", mail);
		values.put("nick", nick);
		values.put("avatar", avatar);
		return values;
	}

	public void addUserInfo(String account, String token, String qt, String loginRes, String qid, String phone,
			String mail, String nick, String avatar) {
		ContentValues values = row(token, qt, loginRes, qid, phone, mail, nick, avatar);
		// For an account that already exists, the insert fails and the row is left unchanged.
		values.put("account", account);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void updateUserInfo(String account, String token, String qt, String loginRes, String qid, String phone,
			String mail, String nick, String avatar) {
		// Matches on account; if the account has no row, nothing is written.
		getWritableDatabase().update(TABLE, row(token, qt, loginRes, qid, phone, mail, nick, avatar), "account = ?",
				new String[] { account });
	}

	/** The qt saved with the account's last login, decoded. */
	public String getCachedQt(String account) {
		return decode(queryValue("account", account, "qt"));
	}

	/** The access token saved with the account's last login, decoded. */
	public String getCachedToken(String account) {
		return decode(queryValue("account", account, "token"));
	}

	/** The account that holds the token. */
	public String getValue(String token) {
		// The token is encoded first because putValue stores it encoded; if several accounts hold
		// it, the first row the query returns wins.
		return queryValue("token", encode(token), "account");
	}

	/** Stores a renewed token for the account. */
	public void putValue(String account, String token) {
		// Holding the lock keeps the update-then-insert pair whole against another putValue.
		synchronized (lock) {
			ContentValues values = new ContentValues();
			values.put("token", encode(token));
			// update returns the number of rows changed; 0 means the account has no row, so one is
			// inserted with only account and token set and the other columns null.
			if (getWritableDatabase().update(TABLE, values, "account = ?", new String[] { account }) == 0) {
				values.put("account", account);
				getWritableDatabase().insert(TABLE, null, values);
			}
		}
	}
}
