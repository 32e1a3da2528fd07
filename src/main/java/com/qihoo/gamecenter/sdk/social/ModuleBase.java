package com.qihoo.gamecenter.sdk.social;

/**
 * One of the SDK's modules.
 */
public class ModuleBase {
}
