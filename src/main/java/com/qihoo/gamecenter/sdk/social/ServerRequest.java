package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in server's token renewal, as a signed request whose reply comes encrypted with the request's key.
 */
public class ServerRequest {

	private static final String RENEW_PATH = "/user/renew_token?";

	/** Renews the user's access token (the session's when token is null). */
	public static ServerResult request(Context context, Intent intent, String token, String username) {
		if (token == null) {
			token = SessionStore.getAccessToken();
		}
		Bundle extras = intent.getExtras();
		String key = SdkUtils.randomShortId();
		List params = new ArrayList();
		params.add(new NameValuePair("platform", SdkUtils.getPlatformTag()));
		params.add(new NameValuePair("sdk_code", SdkUtils.getSdkCode()));
		params.add(new NameValuePair("login_type", String.valueOf(extras == null ? null : extras.get("login_type"))));
		List reqParams = new ArrayList();
		reqParams.add(new NameValuePair("username", username));
		reqParams.add(new NameValuePair("access_token", token));
		String url = SdkUtils.buildSignedUrl(SdkConfig.serverUrl + RENEW_PATH, params, null, reqParams, key);
		String res = HttpClient.request(context, url, 3);
		return SdkUtils.checkRelationshipResult("ServerRequest", context, res, key, SdkConfig.serverUrl + RENEW_PATH);
	}
}
