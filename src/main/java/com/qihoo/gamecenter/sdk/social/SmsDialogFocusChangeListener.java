/*
 * On focus gain, switches the window to show the keyboard and restores any stored SMS code into
 * the field with the cursor at its end. It shows the clear button only while a code is stored,
 * then asks the input method for the keyboard. Losing focus does nothing.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;

public final class SmsDialogFocusChangeListener implements View.OnFocusChangeListener {
    final Context context;
    final VerifySMSCodeDialog dialog;

    public SmsDialogFocusChangeListener(VerifySMSCodeDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        dialog.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (TextUtils.isEmpty(dialog.smsCode)) {
            dialog.smsCodeEdit.setSelection(0);
            dialog.clearButton.setVisibility(View.GONE);
        } else {
            // Writing the text first makes the selection index valid, because setSelection past
            // the end of the text throws. A 6-character code puts the cursor at 6.
            dialog.smsCodeEdit.setText(dialog.smsCode);
            dialog.smsCodeEdit.setSelection(dialog.smsCode.length());
            dialog.clearButton.setVisibility(View.VISIBLE);
        }
        if (imm != null)
            imm.showSoftInput(dialog.smsCodeEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
