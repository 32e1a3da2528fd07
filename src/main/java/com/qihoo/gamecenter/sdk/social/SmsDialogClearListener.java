/*
 * Clear-button handler for the SMS code dialog. It hides the error hint, empties the field and
 * resets the stored code, so a later focus gain does not refill it.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;

public final class SmsDialogClearListener implements View.OnClickListener {
    final VerifySMSCodeDialog dialog;

    public SmsDialogClearListener(VerifySMSCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideErrorHint();
        dialog.smsCodeEdit.setText("");
        dialog.smsCode = "";
    }
}
