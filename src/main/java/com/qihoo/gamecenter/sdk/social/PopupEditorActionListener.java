/*
 * Submits the phone number popup when the keyboard reports a done action, or the null action sent
 * for the enter key, and the field holds text.
 */
package com.qihoo.gamecenter.sdk.social;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;

public final class PopupEditorActionListener implements TextView.OnEditorActionListener {
    final VerifyPhoneNumberDialogPopup popup;

    public PopupEditorActionListener(VerifyPhoneNumberDialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                && !TextUtils.isEmpty(popup.phoneNumberEdit.getText().toString())) {
            popup.submit();
        }
        // Returning false leaves the event unconsumed, so the editor still runs its default
        // handling even after a submit.
        return false;
    }
}
