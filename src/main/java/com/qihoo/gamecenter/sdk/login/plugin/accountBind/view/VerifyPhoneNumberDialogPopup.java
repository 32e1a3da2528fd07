package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.social.PopupClearListener;
import com.qihoo.gamecenter.sdk.social.PopupEditorActionListener;
import com.qihoo.gamecenter.sdk.social.PopupFocusChangeListener;
import com.qihoo.gamecenter.sdk.social.PopupShowRunnable;
import com.qihoo.gamecenter.sdk.social.PopupTextWatcher;
import com.qihoo.gamecenter.sdk.social.SdkUtils;

/**
 * The phone number screen as a panel at the bottom of the game: the device's own number filled in
 * when known, a clear button, and the keyboard's Done to go on to the code panel.
 */
public class VerifyPhoneNumberDialogPopup extends VerifyPhoneNumberDialog {

	public VerifyPhoneNumberDialogPopup(Activity activity) {
		super(activity);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		phoneNumberEdit.addTextChangedListener(new PopupTextWatcher(this));
		phoneNumberEdit.setOnFocusChangeListener(new PopupFocusChangeListener(this, activity));
		phoneNumberEdit.setOnEditorActionListener(new PopupEditorActionListener(this));
		clearButton.setOnClickListener(new PopupClearListener(this));
		phoneNumber = SdkUtils.getPhoneNumber(activity);
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneNumberEdit.setText(phoneNumber);
		}
	}

	@Override
	void showTipLater() {
		delayedHint.postDelayed(new PopupShowRunnable(this, delayedHint), TIP_DELAY_MS);
	}

	/** Done on the keyboard comes here unchecked, so the number is checked first. */
	@Override
	public void submit() {
		if (!isInputValid(this)) {
			showInputError();
			return;
		}
		super.submit();
	}

	@Override
	VerifySMSCodeDialog createCodeScreen() {
		return new VerifySMSCodeDialogPopup(activity, phoneNumber);
	}
}
