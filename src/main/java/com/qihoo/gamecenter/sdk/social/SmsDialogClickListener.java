/*
 * Handles the SMS code dialog's buttons. Submit hands off to the dialog. Resend clears the
 * refuse-bind flag, checks the network and requests a new code, whose reply goes to
 * SmsCodeResponseCallback.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;

public final class SmsDialogClickListener implements View.OnClickListener {
    final VerifySMSCodeDialog dialog;

    public SmsDialogClickListener(VerifySMSCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (VerifySMSCodeDialog.getSubmitButton(dialog) == view) {
            dialog.submit();
            return;
        }
        if (dialog.resendButton == view) {
            // The flag is reset before the network check, so it is cleared even when no request is
            // sent.
            ConfigReader.putBoolean(dialog.activity, "gamecenter_sdk_plugin_key_refuse_bind", false);
            if (!SdkUtils.checkNetworkOrToast(dialog.activity, StringResolver.resolve(ResourceKey.network_not_connected))) {
                return;
            } else {
                final SmsCodeRequest smsCodeRequest = new SmsCodeRequest(dialog.getContext(), null);
                String phoneNumber = VerifySMSCodeDialog.getPhoneNumber(dialog);
                // The second request argument is true only when the target number equals the
                // dialog's local phone number.
                boolean isSender = phoneNumber.equals(VerifySMSCodeDialog.getLocalPhoneNumber(dialog));
                smsCodeRequest.request(phoneNumber, isSender, false, new SmsCodeResponseCallback(this));
            }
        }
    }
}
