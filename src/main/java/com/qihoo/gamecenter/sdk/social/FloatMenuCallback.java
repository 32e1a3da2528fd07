package com.qihoo.gamecenter.sdk.social;

/**
 * The host's listener of the icon's menu.
 */
public interface FloatMenuCallback extends FloatingIconListener {
}
