package com.qihoo.gamecenter.sdk.social;

import android.net.Uri;

import java.util.Map;

/**
 * Builds the URL of an account request: the SDK's server, the request's parameters (the method
 * among them) and the screen it is asked from.
 */
public final class UrlBuilder {

	private static final String ACCOUNT_PATH = "/account/intf";

	private UrlBuilder() {
	}

	public static String buildUrl(Map<String, String> params, DisplayInfo displayInfo) {
		Uri.Builder builder = Uri.parse(SdkConfig.serverUrl + ACCOUNT_PATH).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		return builder.appendQueryParameter("screen_w", String.valueOf(displayInfo.width))
				.appendQueryParameter("screen_h", String.valueOf(displayInfo.height))
				.appendQueryParameter("dpi", String.valueOf(displayInfo.dpi)).build().toString();
	}
}
