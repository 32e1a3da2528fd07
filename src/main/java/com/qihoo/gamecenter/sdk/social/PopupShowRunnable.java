/*
 * Runnable that makes the given text view visible each time it runs, such as when posted to a
 * handler. It keeps the popup reference, but run reads only the view.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;

public final class PopupShowRunnable implements Runnable {
    final TextView view;

    final VerifyPhoneNumberDialogPopup popup;

    public PopupShowRunnable(VerifyPhoneNumberDialogPopup popup, TextView view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
