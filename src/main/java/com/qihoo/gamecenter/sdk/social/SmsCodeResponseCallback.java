/*
 * Handles the server reply to a request for a new SMS code made from the code dialog. A reply with
 * errno 0 counts as success. An empty reply, a non-zero errno or a reply that fails to parse ends
 * in an error hint on the dialog. Every path either reports success to the dialog or shows exactly
 * one hint.
 */
package com.qihoo.gamecenter.sdk.social;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;

import org.json.JSONObject;

final class SmsCodeResponseCallback implements RequestCallback {
    final SmsDialogClickListener owner;

    SmsCodeResponseCallback(SmsDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            String errorHint = StringResolver.resolve(ResourceKey.verify_phone_number_wrong);
            VerifySMSCodeDialog.showError(owner.dialog, errorHint);
            return;
        }
        try {
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.getInt("errno") == 0) {
                // When the reply carries the code, it is stored on the dialog and written into the
                // field. A missing or empty code leaves the user's input as it is.
                String smscode = responseJSON.optString("smscode", "");
                if (!TextUtils.isEmpty(smscode)) {
                    owner.dialog.smsCode = smscode;
                    owner.dialog.smsCodeEdit.setText(owner.dialog.smsCode);
                }
                VerifySMSCodeDialog.onSmsCodeSent(owner.dialog);
                return;
            }
            // getString throws when errmsg is absent, which lands in the catch below and shows the
            // default hint; an empty message falls back to that same default.
            String errorHint = responseJSON.getString("errmsg");
            if (TextUtils.isEmpty(errorHint)) {
                errorHint = StringResolver.resolve(ResourceKey.verify_phone_number_wrong);
            }
            VerifySMSCodeDialog.showError(owner.dialog, errorHint);
        } catch (Exception e) {
            ErrorLogger.logException("VerifySMSCodeDialog", "on click error!", e);
            String errorHint = StringResolver.resolve(ResourceKey.verify_phone_number_wrong);
            VerifySMSCodeDialog.showError(owner.dialog, errorHint);
        }
    }
}
