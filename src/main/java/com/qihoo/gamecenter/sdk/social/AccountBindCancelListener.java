/*
 * Handles a tap on the cancel control of the in-login phone verification dialog. It hides the
 * keyboard, passes null to the host activity's callback and finishes that activity. It then stores
 * true under the refuse-bind key, so the refusal is remembered.
 */
package com.qihoo.gamecenter.sdk.social;

import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog;

public final class AccountBindCancelListener implements View.OnClickListener {
    final VerifyPhoneNumberDialog dialog;

    public AccountBindCancelListener(VerifyPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View button) {
        SdkUtils.hideInputMethod(VerifyPhoneNumberDialog.getActivity(dialog));
        ((CallbackActivity)VerifyPhoneNumberDialog.getActivity(dialog)).execCallback(null);
        VerifyPhoneNumberDialog.getActivity(dialog).finish();
        ConfigReader.putBoolean(VerifyPhoneNumberDialog.getActivity(dialog), "gamecenter_sdk_plugin_key_refuse_bind", true);
    }
}
