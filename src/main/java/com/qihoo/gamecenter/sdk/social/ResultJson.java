package com.qihoo.gamecenter.sdk.social;

final class ResultJson
{
	private ResultJson() {}

	static String build(int code, String message)
	{
		return SdkUtils.buildErrorJson(code, message);
	}
}
