package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs a login against the sign-in server on a background thread: by password (manual, or the
 * saved converted password of type 2), by cached qt (type 4) or by token, and hands the result
 * to the callback on the main thread.
 */
public final class LoginExecutor {

	final Context context;
	/** The account service's binder while one is connected. */
	public IBinder accountService = null;

	public LoginExecutor(Context context, Intent intent) {
		this.context = context;
	}

	public boolean isServiceBound() {
		return accountService != null;
	}

	public void execute(LoginCallback callback, LoginTypeProvider params, boolean useSdk) {
		Logger.info("LoginModule.", "Plugin.LoginExecutor", "execute type = ", Integer.valueOf(params.loginType), " useSdk = ", Boolean.valueOf(useSdk));
		new Thread(new ExecuteTask(this, callback, params)).start();
	}

	JSONObject login(LoginTypeProvider params) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("account", params.account == null ? "" : params.account);
		if (params.manualLogin) {
			form.put("password", params.password == null ? "" : params.password);
			return post("/user/login", form);
		}
		if (params.loginType == 4 && !TextUtils.isEmpty(params.cachedQt)) {
			form.put("qt", params.cachedQt);
			return post("/user/login_by_qt", form);
		}
		String token = !TextUtils.isEmpty(params.tokenValue) ? params.tokenValue : params.accessToken;
		if (params.loginType != 2 && !TextUtils.isEmpty(token)) {
			form.put("token", token);
			return post("/user/login_by_token", form);
		}
		AccountInfo saved = new AccountList(context, null).findAccount(params.account);
		form.put("password", saved == null ? "" : saved.password);
		return post("/user/login", form);
	}

	/** Posts the form to the sign-in server; a failed request gives errno -1. */
	static JSONObject post(String path, Map<String, String> form) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return new JSONObject(HttpClient.fetch(SdkConfig.serverUrl + path, body.toString()));
		} catch (Exception e) {
			ErrorLogger.log("Plugin.LoginExecutor", "login request error!", e);
			try {
				return new JSONObject().put("errno", -1).put("errmsg", String.valueOf(e.getMessage()));
			} catch (Exception never) {
				return new JSONObject();
			}
		}
	}

	/** The session that a login opened: qt and qid, and the phone and mail bound to the user. */
	static void saveSession(JSONObject result) {
		JSONObject user = result.optJSONObject("user");
		if (user != null) {
			SessionStore.setQt(user.optString("qt", ""));
			SessionStore.setQid(user.optString("qid", ""));
		}
		JSONObject data = result.optJSONObject("data");
		JSONObject loginRes = data == null ? null : data.optJSONObject("user_login_res");
		JSONObject userData = loginRes == null ? null : loginRes.optJSONObject("data");
		if (userData != null) {
			SessionStore.setPhone(userData.optString("phone", ""));
			SessionStore.setMail(userData.optString("mail", ""));
		}
	}

	/** Hands the result to the callback on the main thread. */
	static void deliver(LoginCallback callback, String account, JSONObject result) {
		new Handler(Looper.getMainLooper()).post(new Delivery(callback, account, result));
	}

	static final class ExecuteTask implements Runnable {
		final LoginExecutor executor;
		final LoginCallback callback;
		final LoginTypeProvider params;

		ExecuteTask(LoginExecutor executor, LoginCallback callback, LoginTypeProvider params) {
			this.executor = executor;
			this.callback = callback;
			this.params = params;
		}

		@Override
		public void run() {
			deliver(callback, params.account, executor.login(params));
		}
	}

	static final class Delivery implements Runnable {
		final LoginCallback callback;
		final String account;
		final JSONObject result;

		Delivery(LoginCallback callback, String account, JSONObject result) {
			this.callback = callback;
			this.account = account;
			this.result = result;
		}

		@Override
		public void run() {
			callback.onResult(account, result);
		}
	}
}
