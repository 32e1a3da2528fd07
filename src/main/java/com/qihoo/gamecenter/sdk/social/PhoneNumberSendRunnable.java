/*
 * Runnable that hides the dialog's loading view and then reports the entered phone number to the
 * dialog's action listener. It uses action code 6 and a fresh map holding the number under the key
 * "phoneNumber".
 */
package com.qihoo.gamecenter.sdk.social;

import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog;

import java.util.HashMap;
import java.util.Map;

public final class PhoneNumberSendRunnable implements Runnable {
    final VerifyPhoneNumberDialog dialog;

    public PhoneNumberSendRunnable(VerifyPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        VerifyPhoneNumberDialog.getLoadingView(dialog).hide();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("phoneNumber", VerifyPhoneNumberDialog.getPhoneNumber(dialog));
        VerifyPhoneNumberDialog.getActionListener(dialog).onAction(6, parms);
    }
}
