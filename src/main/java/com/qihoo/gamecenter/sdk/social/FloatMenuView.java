package com.qihoo.gamecenter.sdk.social;

/**
 * The package whose menu was loaded last.
 */
public final class FloatMenuView {
	FloatMenuState state;

	void load(FloatMenuRequest req) {
		if (state == null || !req.pkgName.equals(state.pkgName)) {
			state = new FloatMenuState(req.pkgName);
		}
	}

	void reset() {
		state = null;
	}
}
