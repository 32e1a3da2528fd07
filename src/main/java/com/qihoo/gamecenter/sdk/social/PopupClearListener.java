/*
 * Clear-button handler for the phone number popup: it hides any error hint and then empties the
 * phone number field.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;

public final class PopupClearListener implements View.OnClickListener {
    final VerifyPhoneNumberDialogPopup popup;

    public PopupClearListener(VerifyPhoneNumberDialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.hideErrorHint();
        popup.phoneNumberEdit.setText("");
    }
}
