/*
 * Runnable that makes the given text view visible each time it runs, such as when posted to a
 * handler. It keeps the dialog reference, but run reads only the view.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;

public final class SmsDialogDelayedShow implements Runnable {
    final TextView view;

    final VerifySMSCodeDialog dialog;

    public SmsDialogDelayedShow(VerifySMSCodeDialog dialog, TextView view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
