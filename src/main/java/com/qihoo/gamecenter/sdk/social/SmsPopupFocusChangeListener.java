/*
 * On focus gain, switches the popup's activity window to show the keyboard. It restores any stored
 * SMS code into the field with the cursor at its end and shows the clear button only while a code
 * is stored. It then requests the keyboard through the activity's input method service. Losing
 * focus does nothing.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialogPopup;

public final class SmsPopupFocusChangeListener implements View.OnFocusChangeListener {
    final VerifySMSCodeDialogPopup popup;

    public SmsPopupFocusChangeListener(VerifySMSCodeDialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        popup.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager)popup.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (TextUtils.isEmpty(popup.smsCode)) {
            popup.smsCodeEdit.setSelection(0);
            popup.clearButton.setVisibility(View.GONE);
        } else {
            // The text is written before the selection because setSelection past the text's end
            // throws. A 4-character code puts the cursor at 4.
            popup.smsCodeEdit.setText(popup.smsCode);
            popup.smsCodeEdit.setSelection(popup.smsCode.length());
            popup.clearButton.setVisibility(View.VISIBLE);
        }
        if (imm != null) {
            imm.showSoftInput(popup.smsCodeEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
