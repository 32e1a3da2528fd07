/*
 * Keeps the SMS code dialog in step with typing. Any non-empty text hides the error hint. The
 * clear button shows while the field has text and hides once it is empty.
 */
package com.qihoo.gamecenter.sdk.social;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;

public final class SmsDialogTextWatcher implements TextWatcher {
    final VerifySMSCodeDialog dialog;

    public SmsDialogTextWatcher(VerifySMSCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text leaves the hint unchanged, so an error shown after clearing stays visible.
        if (!TextUtils.isEmpty(s)) {
            dialog.hideErrorHint();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            dialog.clearButton.setVisibility(View.VISIBLE);
        } else {
            dialog.clearButton.setVisibility(View.GONE);
        }
    }
}
