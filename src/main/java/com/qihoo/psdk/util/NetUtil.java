package com.qihoo.psdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the local time as "yyyy-MM-dd HH:mm:ss" and reports whether the active network is
 * connected.
 */
public class NetUtil {

	public static String getCurrentTime() {
		// Locale.US keeps the digits ASCII on any device, and a fresh formatter per call avoids
		// sharing a SimpleDateFormat across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network gives false.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
