package com.qihoo.gamecenter.sdk.social;

public final class FloatMenuRequest {
	public final String pkgName;
	public final String qid;
	public final String qt;

	public FloatMenuRequest(String pkgName, String qid, String qt) {
		this.pkgName = pkgName;
		this.qid = qid;
		this.qt = qt;
	}
}
