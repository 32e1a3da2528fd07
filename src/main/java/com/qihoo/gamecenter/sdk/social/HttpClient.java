package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET, tried again when it fails, and the one-try form POST the sign-in uses.
 */
public class HttpClient {

	private static final int TIMEOUT_MS = 10000;

	/** The reply body, UTF-8; null when every one of the tries failed. */
	public static String request(Context context, String url, int retries) {
		for (int i = 0; i < Math.max(1, retries); i++) {
			try {
				return fetch(url, null);
			} catch (IOException e) {
				Logger.log("LoginModule.", "HttpClient", "request failed: ", e.getMessage());
			}
		}
		return null;
	}

	/** GET, or POST of the form body when there is one; the reply body, UTF-8. */
	static String fetch(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream body = conn.getOutputStream();
				body.write(form.getBytes("UTF-8"));
				body.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
