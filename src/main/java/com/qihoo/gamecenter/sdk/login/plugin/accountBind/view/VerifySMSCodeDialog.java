/*
 * Builds a dialog in code that collects the SMS code for a phone number and binds that number to
 * the session's account. The layout is a column with a title, the number, a numeric code field
 * with a clear button, an error line, a delayed tip, and resend and submit buttons. The popup flag
 * decides who wires the field and clear button. submit checks the input and sends the bind
 * request, and BindResponseCallback either finishes the bind or shows an error. The public static
 * accessors let listener classes in the social package reach fields that are package-private here.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.social.BindUtils;
import com.qihoo.gamecenter.sdk.social.CallbackActivity;
import com.qihoo.gamecenter.sdk.social.ErrorLogger;
import com.qihoo.gamecenter.sdk.social.RequestCallback;
import com.qihoo.gamecenter.sdk.social.ResourceKey;
import com.qihoo.gamecenter.sdk.social.SdkUtils;
import com.qihoo.gamecenter.sdk.social.SessionStore;
import com.qihoo.gamecenter.sdk.social.SmsCodeRequest;
import com.qihoo.gamecenter.sdk.social.SmsDialogClearListener;
import com.qihoo.gamecenter.sdk.social.SmsDialogClickListener;
import com.qihoo.gamecenter.sdk.social.SmsDialogDelayedShow;
import com.qihoo.gamecenter.sdk.social.SmsDialogEditorActionListener;
import com.qihoo.gamecenter.sdk.social.SmsDialogFocusChangeListener;
import com.qihoo.gamecenter.sdk.social.SmsDialogTextWatcher;
import com.qihoo.gamecenter.sdk.social.StringResolver;

import org.json.JSONObject;

/**
 * Takes the SMS code sent to the phone number and binds that number to the session's account.
 * The outcome goes to the hosting activity, which must be a CallbackActivity.
 */
public class VerifySMSCodeDialog extends Dialog {

	/** How long after a code was sent the "no SMS?" tip appears. */
	static final long TIP_DELAY_MS = 60000;

	/**
	 * Public so listeners in another package can reach it; BindResponseCallback casts it to
	 * CallbackActivity when the bind succeeds.
	 */
	public final Activity activity;
	/** The code the server handed back, written into the field when it gains focus. */
	public String smsCode = "";
	public final EditText smsCodeEdit;
	public final TextView clearButton;
	public final TextView resendButton;
	final Button submitButton;
	final String phoneNumber;
	final TextView errorHint;
	final TextView delayedHint;

	public VerifySMSCodeDialog(Activity activity, String phoneNumber) {
		this(activity, phoneNumber, false);
	}

	/**
	 * With popup false, this constructor wires the SmsDialog listeners itself; with true, it
	 * leaves the field and clear button bare for a subclass to wire.
	 */
	VerifySMSCodeDialog(Activity activity, String phoneNumber, boolean popup) {
		super(activity);
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the phone-number dialog's static layout helpers, so both screens are built the
		// same way.
		LinearLayout content = VerifyPhoneNumberDialog.column(activity);
		content.addView(VerifyPhoneNumberDialog.text(activity, StringResolver.resolve(ResourceKey.bind_sms_title), Color.BLACK));
		content.addView(VerifyPhoneNumberDialog.text(activity, phoneNumber, Color.DKGRAY));
		smsCodeEdit = new EditText(activity);
		smsCodeEdit.setHint(StringResolver.resolve(ResourceKey.pay_security_code_hint_tip));
		smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		smsCodeEdit.setSingleLine();
		clearButton = VerifyPhoneNumberDialog.text(activity, "×", Color.GRAY);
		content.addView(VerifyPhoneNumberDialog.inputRow(activity, smsCodeEdit, clearButton));
		errorHint = VerifyPhoneNumberDialog.text(activity, "", Color.RED);
		// Stays hidden until showError makes it visible, and hideErrorHint hides it again.
		errorHint.setVisibility(View.GONE);
		content.addView(errorHint);
		delayedHint = VerifyPhoneNumberDialog.text(activity, StringResolver.resolve(ResourceKey.bind_sms_tip), Color.GRAY);
		// Hidden until the SmsDialogDelayedShow runnable that onSmsCodeSent posts runs,
		// TIP_DELAY_MS later.
		delayedHint.setVisibility(View.GONE);
		content.addView(delayedHint);
		resendButton = VerifyPhoneNumberDialog.text(activity, StringResolver.resolve(ResourceKey.bind_sms_resend), Color.BLUE);
		submitButton = new Button(activity);
		submitButton.setText(StringResolver.resolve(ResourceKey.bind_sms_submit));
		content.addView(VerifyPhoneNumberDialog.buttonRow(activity, resendButton, submitButton));
		// One listener instance serves both the resend and submit buttons.
		SmsDialogClickListener listener = new SmsDialogClickListener(this);
		resendButton.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
		// The popup subclass passes true here and attaches its own SmsPopup listeners after this
		// constructor returns.
		if (!popup) {
			smsCodeEdit.addTextChangedListener(new SmsDialogTextWatcher(this));
			smsCodeEdit.setOnFocusChangeListener(new SmsDialogFocusChangeListener(this, activity));
			smsCodeEdit.setOnEditorActionListener(new SmsDialogEditorActionListener(this));
			clearButton.setOnClickListener(new SmsDialogClearListener(this));
		}
		// Set last, once every child view has been added to the column.
		setContentView(content);
	}

	/**
	 * These static accessors exist because the fields are package-private and the listeners live
	 * in the social package.
	 */
	public static Button getSubmitButton(VerifySMSCodeDialog dialog) {
		return dialog.submitButton;
	}

	public static String getPhoneNumber(VerifySMSCodeDialog dialog) {
		return dialog.phoneNumber;
	}

	/** The device's own number, when the SIM tells it. */
	public static String getLocalPhoneNumber(VerifySMSCodeDialog dialog) {
		return SdkUtils.getPhoneNumber(dialog.activity);
	}

	public static void showError(VerifySMSCodeDialog dialog, String errorHint) {
		dialog.errorHint.setText(errorHint);
		dialog.errorHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides any error and the tip, then schedules the tip to show again 60000 ms from now.
	 */
	public static void onSmsCodeSent(VerifySMSCodeDialog dialog) {
		dialog.hideErrorHint();
		dialog.delayedHint.setVisibility(View.GONE);
		dialog.delayedHint.postDelayed(new SmsDialogDelayedShow(dialog, dialog.delayedHint), TIP_DELAY_MS);
	}

	public void hideErrorHint() {
		errorHint.setVisibility(View.GONE);
	}

	/** Binds the number to the session's account with the code typed in. */
	public void submit() {
		// Trimmed, so a code of only spaces counts as empty and shows the hint as an error.
		String code = smsCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showError(this, StringResolver.resolve(ResourceKey.pay_security_code_hint_tip));
			return;
		}
		// When this returns false, submit stops here and the submit button stays enabled.
		if (!SdkUtils.checkNetworkOrToast(activity, StringResolver.resolve(ResourceKey.network_not_connected))) {
			return;
		}
		// Kept disabled until the response arrives, so a second tap can't send another bind
		// request.
		submitButton.setEnabled(false);
		// The request carries the number, the typed code and the session's qid.
		String url = BindUtils.buildAccountBindUrl(activity, phoneNumber, code, SessionStore.getQid());
		new SmsCodeRequest(activity, null).send(url, new BindResponseCallback(this));
	}

	/** On success the session's phone is the bound number and the reply goes to the activity. */
	static final class BindResponseCallback implements RequestCallback {
		final VerifySMSCodeDialog dialog;

		BindResponseCallback(VerifySMSCodeDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onResponse(String response) {
			// Re-enabled first, so every path below frees the button, including a reply that fails
			// to parse.
			dialog.submitButton.setEnabled(true);
			try {
				JSONObject json = new JSONObject(response);
				// getInt throws when "errno" is missing or not a number, which sends control to
				// the catch block.
				if (json.getInt("errno") == 0) {
					SessionStore.setPhone(dialog.phoneNumber);
					// The dialog is dismissed before the activity receives the raw reply.
					dialog.dismiss();
					((CallbackActivity)dialog.activity).execCallback(response);
					return;
				}
				// For example, {"errno":5} with no errmsg shows the pay_security_code_error text,
				// while {"errno":5,"errmsg":"x"} shows "x".
				String errmsg = json.optString("errmsg");
				showError(dialog, TextUtils.isEmpty(errmsg) ? StringResolver.resolve(ResourceKey.pay_security_code_error) : errmsg);
			} catch (Exception e) {
				ErrorLogger.logException("VerifySMSCodeDialog", "bind error!", e);
				showError(dialog, StringResolver.resolve(ResourceKey.verify_phone_number_wrong));
			}
		}
	}
}
