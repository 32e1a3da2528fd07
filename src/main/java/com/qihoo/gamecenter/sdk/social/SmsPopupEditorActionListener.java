/*
 * Submits the SMS code popup when the keyboard reports a done action, or the null action sent for
 * the enter key, and the code field is not empty.
 */
package com.qihoo.gamecenter.sdk.social;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialogPopup;

public final class SmsPopupEditorActionListener implements TextView.OnEditorActionListener {
    final VerifySMSCodeDialogPopup popup;

    public SmsPopupEditorActionListener(VerifySMSCodeDialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                && !TextUtils.isEmpty(popup.smsCodeEdit.getText().toString())) {
            popup.submit();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
