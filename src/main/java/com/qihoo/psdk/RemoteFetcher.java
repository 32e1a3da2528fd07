/*
 * Downloads a URL's body as a UTF-8 string over a blocking HttpURLConnection, so calls must stay
 * off the main thread.
 */
package com.qihoo.psdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteFetcher {

	/**
	 * An HTTP GET of url; gives the response body.
	 */
	public static String fetch(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A connect or read that takes longer than 15 s throws an IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			// For a 4xx or 5xx status, getInputStream throws, so the caller gets an IOException
			// rather than the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// The connection is released even when reading fails.
			conn.disconnect();
		}
	}
}
