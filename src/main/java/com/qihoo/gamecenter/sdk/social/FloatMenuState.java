/*
 * Menu state of one package: its name and whether its menu is shown, false at first.
 */
package com.qihoo.gamecenter.sdk.social;

final class FloatMenuState {
	final String pkgName;
	boolean menuShown = false;

	FloatMenuState(String pkgName) {
		this.pkgName = pkgName;
	}

	String getPkgName() {
		return pkgName;
	}
}
