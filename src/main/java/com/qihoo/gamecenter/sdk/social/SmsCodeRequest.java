package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Asks the SDK's server to text a verification code to a phone number. The request runs on its
 * own thread; the reply reaches the callback on the handler's thread (the main thread when none).
 */
public class SmsCodeRequest {

	final Context context;
	final Handler handler;

	public SmsCodeRequest(Context context, Handler handler) {
		this.context = context;
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	/**
	 * isSender: the number is this device's own, so the server may hand the code back directly.
	 * forLogin: the code is for logging in rather than for binding.
	 */
	public void request(String phoneNumber, boolean isSender, boolean forLogin, RequestCallback callback) {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("account", phoneNumber);
		parms.put("is_sender", isSender ? "1" : "0");
		parms.put("scene", forLogin ? "login" : "bind");
		parms.put("method", "CommonAccount.sendSmsCode");
		send(UrlBuilder.buildUrl(parms, DisplayInfo.getDisplayInfo(context)), callback);
	}

	/** Gets the URL off the calling thread and hands the reply (null when it failed) on. */
	public void send(String url, RequestCallback callback) {
		new Thread(new FetchTask(this, url, callback)).start();
	}

	static final class FetchTask implements Runnable {
		final SmsCodeRequest request;
		final String url;
		final RequestCallback callback;

		FetchTask(SmsCodeRequest request, String url, RequestCallback callback) {
			this.request = request;
			this.url = url;
			this.callback = callback;
		}

		@Override
		public void run() {
			String response = HttpClient.request(request.context, url, 1);
			request.handler.post(new ReplyTask(callback, response));
		}
	}

	static final class ReplyTask implements Runnable {
		final RequestCallback callback;
		final String response;

		ReplyTask(RequestCallback callback, String response) {
			this.callback = callback;
			this.response = response;
		}

		@Override
		public void run() {
			callback.onResponse(response);
		}
	}
}
