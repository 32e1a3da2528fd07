/*
 * Routes clicks on the phone verification dialog's buttons. The confirm button submits only when
 * the dialog's static check reports valid input, and shows the input error otherwise. The close
 * button cancels the dialog, and clicks on any other view are ignored.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog;

public final class PhoneDialogClickListener implements View.OnClickListener {
    final VerifyPhoneNumberDialog dialog;

    public PhoneDialogClickListener(VerifyPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.confirmButton == view) {
            if (VerifyPhoneNumberDialog.isInputValid(dialog)) {
                dialog.submit();
            } else {
                dialog.showInputError();
            }
        } else if (dialog.closeButton == view) {
            dialog.cancel();
        }
    }
}
