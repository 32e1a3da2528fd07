/*
 * Shows the SMS code screen as a full-width panel docked at the bottom of the window. The base
 * dialog is built with popup set to true, and this constructor then attaches the SmsPopup
 * listeners to the field and clear button.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.social.SmsPopupClearListener;
import com.qihoo.gamecenter.sdk.social.SmsPopupEditorActionListener;
import com.qihoo.gamecenter.sdk.social.SmsPopupFocusChangeListener;
import com.qihoo.gamecenter.sdk.social.SmsPopupTextWatcher;

/**
 * The SMS code screen as a panel at the bottom of the game.
 */
public class VerifySMSCodeDialogPopup extends VerifySMSCodeDialog {

	public VerifySMSCodeDialogPopup(Activity activity, String phoneNumber) {
		// Passing true stops the base constructor from attaching its own SmsDialog listeners, so
		// each view gets only one set.
		super(activity, phoneNumber, true);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		smsCodeEdit.addTextChangedListener(new SmsPopupTextWatcher(this));
		smsCodeEdit.setOnFocusChangeListener(new SmsPopupFocusChangeListener(this));
		smsCodeEdit.setOnEditorActionListener(new SmsPopupEditorActionListener(this));
		clearButton.setOnClickListener(new SmsPopupClearListener(this));
	}
}
