package com.qihoo.gamecenter.sdk.social;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets a text's link spans take clicks.
 */
public class LinkMovementHelper {

	public static MovementMethod getInstance() {
		return LinkMovementMethod.getInstance();
	}
}
