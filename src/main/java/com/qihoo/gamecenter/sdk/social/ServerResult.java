package com.qihoo.gamecenter.sdk.social;

import org.json.JSONObject;

/**
 * A server's reply: as received, decoded, parsed, and its error code (-1 until one is read).
 */
public class ServerResult {

	public String raw;

	public String decoded;

	public JSONObject json;

	public int errno = -1;

	/** The reply's errmsg, at the top or under content; null without one. */
	public String getErrMsg() {
		if (json == null) {
			return null;
		}
		String msg = json.optString("errmsg", null);
		JSONObject content = json.optJSONObject("content");
		if (msg == null && content != null) {
			msg = content.optString("errmsg", null);
		}
		return msg;
	}
}
