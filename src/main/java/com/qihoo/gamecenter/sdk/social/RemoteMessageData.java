/*
 * Pairs a package name with a value as plain mutable fields.
 */
package com.qihoo.gamecenter.sdk.social;

public final class RemoteMessageData {
	public String pkgName;
	public String value;
}
