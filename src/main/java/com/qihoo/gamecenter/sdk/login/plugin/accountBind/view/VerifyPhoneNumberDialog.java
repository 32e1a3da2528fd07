/*
 * Builds its whole layout in code: a title, a phone field with a clear button, an error line, a
 * tip a delayed task reveals, and a close and confirm button row. One PhoneDialogClickListener
 * handles both buttons. submit stores the trimmed number and passes to showCodeScreen, which
 * dismisses this dialog and shows a VerifySMSCodeDialog for phoneNumber. That code screen gets the
 * same cancel listener and has its resend button clicked at once. isInputValid and showInputError
 * are separate steps; submit does not check the number itself.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.social.PhoneDialogClickListener;
import com.qihoo.gamecenter.sdk.social.PhoneDialogDelayedShow;
import com.qihoo.gamecenter.sdk.social.ResourceKey;
import com.qihoo.gamecenter.sdk.social.SdkUtils;
import com.qihoo.gamecenter.sdk.social.StringResolver;

/**
 * Asks for the phone number to bind to the session's account. A valid number goes on to the SMS
 * code screen, which asks the server to text a code to it.
 */
public class VerifyPhoneNumberDialog extends Dialog {

	/** How long after opening the tip under the field appears. */
	static final long TIP_DELAY_MS = 3000;

	public final Activity activity;
	public final EditText phoneNumberEdit;
	public final TextView clearButton;
	public final Button confirmButton;
	public final Button closeButton;
	/** The number last submitted, or the device's own number when known. */
	public String phoneNumber;
	final TextView errorHint;
	final TextView delayedHint;
	/** Also told when the code screen is cancelled. */
	OnCancelListener cancelListener;

	public VerifyPhoneNumberDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = column(activity);
		content.addView(text(activity, StringResolver.resolve(ResourceKey.bind_phone_title), Color.BLACK));
		phoneNumberEdit = new EditText(activity);
		phoneNumberEdit.setHint(StringResolver.resolve(ResourceKey.bind_phone_hint));
		phoneNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneNumberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneNumberEdit.setSingleLine();
		clearButton = text(activity, "×", Color.GRAY);
		content.addView(inputRow(activity, phoneNumberEdit, clearButton));
		// Empty and gone until showInputError fills it; hideErrorHint hides it again.
		errorHint = text(activity, "", Color.RED);
		errorHint.setVisibility(View.GONE);
		content.addView(errorHint);
		delayedHint = text(activity, StringResolver.resolve(ResourceKey.bind_phone_tip), Color.GRAY);
		delayedHint.setVisibility(View.GONE);
		content.addView(delayedHint);
		confirmButton = new Button(activity);
		confirmButton.setText(StringResolver.resolve(ResourceKey.bind_get_code));
		closeButton = new Button(activity);
		closeButton.setText(StringResolver.resolve(ResourceKey.bind_cancel));
		content.addView(buttonRow(activity, closeButton, confirmButton));
		// A single listener for both buttons, given this dialog to act on.
		PhoneDialogClickListener listener = new PhoneDialogClickListener(this);
		confirmButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
		setContentView(content);
		// Queued from the constructor, so the delay counts from creation rather than from show.
		showTipLater();
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(listener);
		// Kept here as well as passed to Dialog, because Dialog offers no getter for it.
		// showCodeScreen hands it on to the code screen.
		cancelListener = listener;
	}

	void showTipLater() {
		// postDelayed on the view runs the task on the UI thread TIP_DELAY_MS (3 s) later.
		delayedHint.postDelayed(new PhoneDialogDelayedShow(this, delayedHint), TIP_DELAY_MS);
	}

	/** Eleven digits: a mainland mobile number. */
	public static boolean isInputValid(VerifyPhoneNumberDialog dialog) {
		String number = dialog.phoneNumberEdit.getText().toString().trim();
		// Example: "12345678901 " passes after trimming, while "1234567890" (ten digits) and
		// "1234-567890" fail.
		return number.length() == 11 && SdkUtils.isDigits(number);
	}

	public void showInputError() {
		boolean empty = TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim());
		// A field that is empty after trimming gets the empty-number message; anything else gets
		// the invalid-number one.
		errorHint.setText(StringResolver.resolve(empty ? ResourceKey.serverret_phonenum_empty : ResourceKey.bind_phone_invalid));
		errorHint.setVisibility(View.VISIBLE);
	}

	public void hideErrorHint() {
		errorHint.setVisibility(View.GONE);
	}

	public void submit() {
		// Read again here, so the value is what the field holds at submit, trimmed.
		phoneNumber = phoneNumberEdit.getText().toString().trim();
		hideErrorHint();
		showCodeScreen();
	}

	/** Goes on to the code screen for phoneNumber, which asks for the code the way its resend button does. */
	public void showCodeScreen() {
		// This dialog is dismissed first, so only the code screen is showing.
		dismiss();
		VerifySMSCodeDialog codeScreen = createCodeScreen();
		// The listener is null when none was set, and then cancelling the code screen reports
		// nothing.
		codeScreen.setOnCancelListener(cancelListener);
		codeScreen.show();
		// performClick runs the resend button's click listener straight away, as if it had been
		// tapped.
		codeScreen.resendButton.performClick();
	}

	/**
	 * Builds the screen from activity and phoneNumber as they stand when showCodeScreen runs.
	 */
	VerifySMSCodeDialog createCodeScreen() {
		return new VerifySMSCodeDialog(activity, phoneNumber);
	}

	static LinearLayout column(Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setBackgroundColor(Color.WHITE);
		// A base of 16, scaled by SdkUtils.scaleValue, used as the padding on all four sides.
		int padding = SdkUtils.scaleValue(context, 16);
		column.setPadding(padding, padding, padding, padding);
		return column;
	}

	static TextView text(Context context, String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(15);
		return view;
	}

	/** The field, and at its right the clear button, hidden until there is text. */
	static LinearLayout inputRow(Context context, EditText edit, View clearButton) {
		LinearLayout row = new LinearLayout(context);
		// Width 0 with weight 1 makes the field take the row's width left over after the clear
		// button.
		row.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		clearButton.setVisibility(View.GONE);
		row.addView(clearButton);
		return row;
	}

	static LinearLayout buttonRow(Context context, View left, View right) {
		LinearLayout row = new LinearLayout(context);
		// Both buttons have width 0 and weight 1, so they split the row equally.
		row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}
}
