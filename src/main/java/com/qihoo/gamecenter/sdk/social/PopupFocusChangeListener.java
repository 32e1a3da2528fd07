/*
 * On focus gain, places the cursor in the popup's phone number field and shows the clear button
 * only when the stored number is non-empty. It then opens the soft keyboard only when no device
 * phone number is found and the field is visible. Losing focus does nothing.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;

public final class PopupFocusChangeListener implements View.OnFocusChangeListener {
    final Context context;

    final VerifyPhoneNumberDialogPopup popup;

    public PopupFocusChangeListener(VerifyPhoneNumberDialogPopup popup, Context context) {
        this.popup = popup;
        this.context = context;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (TextUtils.isEmpty(popup.phoneNumber)) {
            popup.phoneNumberEdit.setSelection(0);
            popup.clearButton.setVisibility(View.GONE);
        } else {
            // The cursor goes after the stored number, so an 11-digit number gives selection 11.
            popup.phoneNumberEdit.setSelection(popup.phoneNumber.length());
            popup.clearButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(SdkUtils.getPhoneNumber(popup.activity)) && popup.phoneNumberEdit.getVisibility() == View.VISIBLE) {
            // The window mode is set before the keyboard request so that the keyboard stays up for
            // this window.
            popup.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(popup.phoneNumberEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
