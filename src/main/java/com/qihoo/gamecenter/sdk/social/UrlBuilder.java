package com.qihoo.gamecenter.sdk.social;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the URL of an account request: the SDK's server, the request's parameters (the method
 * among them) and the screen it is asked from.
 */
public final class UrlBuilder {

	private static final String ACCOUNT_PATH = "/account/intf?";

	private UrlBuilder() {
	}

	public static String buildUrl(Map<String, String> params, DisplayInfo displayInfo) {
		Map<String, String> all = new TreeMap<String, String>(params);
		all.put("screen_w", String.valueOf(displayInfo.width));
		all.put("screen_h", String.valueOf(displayInfo.height));
		all.put("dpi", String.valueOf(displayInfo.dpi));
		StringBuilder url = new StringBuilder(SdkConfig2.serverUrl).append(ACCOUNT_PATH);
		for (Map.Entry<String, String> param : all.entrySet()) {
			if (param.getValue() == null) {
				continue;
			}
			try {
				url.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		url.setLength(url.length() - 1);
		return url.toString();
	}
}
