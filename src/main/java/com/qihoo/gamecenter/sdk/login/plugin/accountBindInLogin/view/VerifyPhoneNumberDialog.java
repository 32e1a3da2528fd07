package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.social.AccountBindCancelListener;
import com.qihoo.gamecenter.sdk.social.PhoneNumberSendRunnable;
import com.qihoo.gamecenter.sdk.social.ResourceKey;
import com.qihoo.gamecenter.sdk.social.StringResolver;

import java.util.Map;

/**
 * The phone number screen shown during login: the number goes to the login's action listener
 * (action 6), which does the rest; cancel closes the login activity and records the refusal.
 */
public class VerifyPhoneNumberDialog extends com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog {

	/** Receives the screen's actions; 6 is "send this phone number", with "phoneNumber". */
	public interface ActionListener {
		void onAction(int action, Map<String, String> params);
	}

	final ActionListener actionListener;
	final ProgressDialog loadingView;

	public VerifyPhoneNumberDialog(Activity activity, ActionListener actionListener) {
		super(activity);
		this.actionListener = actionListener;
		loadingView = new ProgressDialog(activity);
		loadingView.setMessage(StringResolver.resolve(ResourceKey.bind_loading));
		closeButton.setOnClickListener(new AccountBindCancelListener(this));
	}

	public static Activity getActivity(VerifyPhoneNumberDialog dialog) {
		return dialog.activity;
	}

	public static String getPhoneNumber(VerifyPhoneNumberDialog dialog) {
		return dialog.phoneNumber;
	}

	public static ProgressDialog getLoadingView(VerifyPhoneNumberDialog dialog) {
		return dialog.loadingView;
	}

	public static ActionListener getActionListener(VerifyPhoneNumberDialog dialog) {
		return dialog.actionListener;
	}

	/** Shows the loading view, then hands the number on once it is up. */
	@Override
	public void submit() {
		phoneNumber = phoneNumberEdit.getText().toString().trim();
		hideErrorHint();
		loadingView.show();
		new Handler(Looper.getMainLooper()).post(new PhoneNumberSendRunnable(this));
	}
}
