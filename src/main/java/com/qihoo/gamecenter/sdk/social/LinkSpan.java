package com.qihoo.gamecenter.sdk.social;

import android.text.style.ClickableSpan;

/**
 * A clickable part of a text; the screen that sets it says what a click does.
 */
public abstract class LinkSpan extends ClickableSpan {
}
