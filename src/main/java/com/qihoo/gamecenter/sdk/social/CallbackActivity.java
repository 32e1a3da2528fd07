package com.qihoo.gamecenter.sdk.social;

/**
 * The activity that hosts the SDK's screens: hands a screen's result back to whoever opened it.
 */
public interface CallbackActivity {
	void execCallback(String result);
}
