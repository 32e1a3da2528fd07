package com.qihoo.gamecenter.sdk.social;

/**
 * Holds the caller's callback for a login; LoginLogic keeps one but calls nothing on it.
 */
public final class CallbackHolder {
}
