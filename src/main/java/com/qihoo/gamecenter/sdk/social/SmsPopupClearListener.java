/*
 * Clear-button handler for the SMS code popup. It hides the error hint, empties the field and
 * resets the stored code, so a later focus gain does not refill it.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialogPopup;

public final class SmsPopupClearListener implements View.OnClickListener {
    final VerifySMSCodeDialogPopup popup;

    public SmsPopupClearListener(VerifySMSCodeDialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.hideErrorHint();
        popup.smsCodeEdit.setText("");
        popup.smsCode = "";
    }
}
