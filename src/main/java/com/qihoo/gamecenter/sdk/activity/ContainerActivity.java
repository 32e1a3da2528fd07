/*
 * Chooses a screen from the function_code extra: a title and WebView for the web page, or a
 * phone-binding dialog for either binding code. Any other code shows nothing and leaves the
 * activity open. The screen_orientation extra, when present, is applied before the screen is
 * built. A binding's outcome comes back through execCallback or through onCancel, which passes
 * null, and in both cases the activity then finishes.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog.ActionListener;
import com.qihoo.gamecenter.sdk.social.CallbackActivity;
import com.qihoo.gamecenter.sdk.social.CallbackRegistry;
import com.qihoo.gamecenter.sdk.social.SdkUtils;

import java.util.Map;

/**
 * The activity that hosts the SDK's screens; its result goes to the callback registered under the intent's callback_id.
 */
public class ContainerActivity extends Activity implements CallbackActivity, DialogInterface.OnCancelListener, ActionListener {

	/** 以WebView显示页面 */
	public static final int FUNCTION_WEB_PAGE = 263;

	/** 绑定手机号：横屏游戏（screen_orientation 为 true）在底部弹出 */
	public static final int FUNCTION_ACCOUNT_BIND = 264;

	/** 登录引导中绑定手机号 */
	public static final int FUNCTION_ACCOUNT_BIND_IN_LOGIN = 265;

	/**
	 * The dialog shown for either binding code, kept so that onAction can move it on; it stays
	 * null for the web page.
	 */
	private VerifyPhoneNumberDialog phoneScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Applied only when the extra is present, so an intent without it keeps the activity's own
		// orientation.
		if (intent.hasExtra("screen_orientation")) {
			SdkUtils.setScreenOrientation(intent.getBooleanExtra("screen_orientation", false), this);
		}
		int functionCode = intent.getIntExtra("function_code", 0);
		if (functionCode == FUNCTION_WEB_PAGE) {
			showWebPage(intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE"), intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
		} else if (functionCode == FUNCTION_ACCOUNT_BIND) {
			// Example: screen_orientation true gives the bottom popup, while false or absent gives
			// the full dialog.
			boolean landscape = intent.getBooleanExtra("screen_orientation", false);
			showPhoneScreen(landscape ? new VerifyPhoneNumberDialogPopup(this) : new VerifyPhoneNumberDialog(this));
		} else if (functionCode == FUNCTION_ACCOUNT_BIND_IN_LOGIN) {
			// This activity is passed twice, as the Activity and as the ActionListener that
			// receives onAction.
			showPhoneScreen(new com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog(this, this));
		}
	}

	/** The code screen binds and reports through execCallback; closing the phone screen reports null. */
	private void showPhoneScreen(VerifyPhoneNumberDialog screen) {
		phoneScreen = screen;
		// VerifyPhoneNumberDialog passes this same listener on to its code screen, so cancelling
		// either screen ends up here.
		screen.setOnCancelListener(this);
		screen.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		execCallback(null);
	}

	/** The login's phone screen hands its number on as action 6; the code screen asks for a code for it. */
	@Override
	public void onAction(int action, Map<String, String> params) {
		if (action == 6) {
			// phoneScreen was set by showPhoneScreen for this function code; any other action
			// number is ignored.
			phoneScreen.showCodeScreen();
		}
	}

	private void showWebPage(String title, String url) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(18);
		// A base of 10, scaled by SdkUtils.scaleValue for this screen.
		int padding = SdkUtils.scaleValue(this, 10);
		titleView.setPadding(padding, padding, padding, padding);
		layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 makes the WebView take all the space left under the title.
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		webView.loadUrl(url);
	}

	@Override
	public void execCallback(String result) {
		IDispatcherCallback callback = CallbackRegistry.remove(getIntent().getStringExtra("callback_id"));
		// When the registry returns no callback, nobody is told, but the activity still finishes.
		if (callback != null) {
			callback.onFinished(result);
		}
		finish();
	}
}
