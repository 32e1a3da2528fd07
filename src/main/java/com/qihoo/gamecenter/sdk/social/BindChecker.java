package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.text.TextUtils;

/**
 * Whether the logged-in user (by qid) has a phone or a mail address bound, as the login told.
 */
final class BindChecker {

	private BindChecker() {
	}

	static boolean isPhoneBound(Context context, String qid) {
		return !TextUtils.isEmpty(qid) && qid.equals(SessionStore.getQid()) && !TextUtils.isEmpty(SessionStore.getPhone());
	}

	static boolean isMailBound(Context context, String qid) {
		return !TextUtils.isEmpty(qid) && qid.equals(SessionStore.getQid()) && !TextUtils.isEmpty(SessionStore.getMail());
	}
}
