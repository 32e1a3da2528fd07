/*
 * Holds the logged-in user's fields as static state for the life of the process. Every read and
 * write is synchronized on the class, so a value set on one thread is visible on the others.
 * ServerRequest reads the access token from here when it is given none.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

/**
 * The logged-in session, kept in memory for the process.
 */
public final class SessionStore {

	private static String account;
	private static int accountType;
	private static String accessToken;
	private static String phone;
	private static String mail;
	private static String nick;
	private static String userId;
	private static String userName;
	private static String qt;
	private static String qid;
	/**
	 * clear leaves this flag unchanged, so it survives a reset of the session.
	 */
	private static boolean shareDebug;

	private SessionStore() {
	}

	/**
	 * Resets each user field to null, and accountType to 0, in a single locked step, so no reader
	 * can see a half-cleared session.
	 */
	public static synchronized void clear() {
		account = null;
		accountType = 0;
		accessToken = null;
		phone = null;
		mail = null;
		nick = null;
		userId = null;
		userName = null;
		qt = null;
		qid = null;
	}

	public static synchronized void setAccount(String value) {
		account = value;
	}

	public static synchronized void setAccountType(int value) {
		accountType = value;
	}

	/**
	 * Null until it is set, and again after clear; ServerRequest then sends a null access_token.
	 */
	public static synchronized String getAccessToken() {
		return accessToken;
	}

	public static synchronized void setAccessToken(String value) {
		accessToken = value;
	}

	public static synchronized String getPhone() {
		return phone;
	}

	public static synchronized void setPhone(String value) {
		phone = value;
	}

	public static synchronized String getMail() {
		return mail;
	}

	public static synchronized void setMail(String value) {
		mail = value;
	}

	public static synchronized void setNick(String value) {
		nick = value;
	}

	public static synchronized void setUserId(Context context, String value) {
		userId = value;
	}

	public static synchronized void setUserName(String value) {
		userName = value;
	}

	public static synchronized String getQt() {
		return qt;
	}

	public static synchronized void setQt(String value) {
		qt = value;
	}

	/**
	 * Null before login and after clear.
	 */
	public static synchronized String getQid() {
		return qid;
	}

	public static synchronized void setQid(String value) {
		qid = value;
	}

	public static synchronized void setShareDebug(boolean value) {
		shareDebug = value;
	}
}
