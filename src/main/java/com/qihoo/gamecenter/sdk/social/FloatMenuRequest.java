/*
 * The package and qid that one menu load sends to the server.
 */
package com.qihoo.gamecenter.sdk.social;

public final class FloatMenuRequest {
	public final String pkgName;
	public final String qid;

	public FloatMenuRequest(String pkgName, String qid) {
		this.pkgName = pkgName;
		this.qid = qid;
	}
}
