package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialogPopup;

import java.util.HashMap;
import java.util.Map;

import loopback.LoopbackServer;
import loopback.SignInServer;
import loopback.SmsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindDialogsTest {

	private static final String INVALID = "请输入正确的手机号码";

	private ContainerActivity activity;
	private SignInServer.Account account;
	private final Recorder result = new Recorder();

	private static final class Sent implements com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog.ActionListener {
		final Map<String, String> numbers = new HashMap<String, String>();

		@Override
		public void onAction(int action, Map<String, String> params) {
			numbers.put("action" + action, params.get("phoneNumber"));
		}
	}

	private static final class Recorder implements IDispatcherCallback {
		boolean called;
		String data;

		@Override
		public void onFinished(String data) {
			this.called = true;
			this.data = data;
		}
	}

	@Before
	public void setUp() throws Exception {
		SdkConfig2.serverUrl = SmsServer.start();
		account = SignInServer.register("binder" + System.nanoTime(), "pw");
		SessionStore.clear();
		SessionStore.setQid(account.qid);
		Intent intent = new Intent().putExtra("callback_id", CallbackRegistry.register(result));
		activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	@Test
	public void phoneScreensCheckTheNumberThenAskForACode() throws Exception {
		VerifyPhoneNumberDialog dialog = new VerifyPhoneNumberDialog(activity);
		dialog.show();
		dialog.confirmButton.performClick();
		assertTrue(shown(dialog, "手机号码不能为空"));
		for (String bad : new String[] {"1380013800a", "1380013"}) {
			dialog.phoneNumberEdit.setText(bad);
			dialog.confirmButton.performClick();
			assertTrue(shown(dialog, INVALID));
		}
		assertTrue(dialog.isShowing());
		assertNull(SmsServer.codeFor("1380013"));
		dialog.phoneNumberEdit.setText("13800138000");
		dialog.confirmButton.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof VerifySMSCodeDialog);
		assertNotNull(issued("13800138000"));

		VerifyPhoneNumberDialogPopup popup = new VerifyPhoneNumberDialogPopup(activity);
		popup.show();
		popup.phoneNumberEdit.setText("1390013");
		assertEquals(View.VISIBLE, popup.clearButton.getVisibility());
		popup.phoneNumberEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(shown(popup, INVALID));
		popup.clearButton.performClick();
		assertEquals(View.GONE, popup.clearButton.getVisibility());
		assertFalse(shown(popup, INVALID));
		popup.phoneNumberEdit.setText("13900139000");
		popup.phoneNumberEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(ShadowDialog.getLatestDialog() instanceof VerifySMSCodeDialogPopup);
		assertNotNull(issued("13900139000"));
	}

	@Test
	public void codeScreenResendsFillsAndBindsOnlyWithTheIssuedCode() throws Exception {
		String phone = "13700137000";
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(phone);
		VerifySMSCodeDialogPopup popup = new VerifySMSCodeDialogPopup(activity, phone);
		popup.show();
		popup.smsCodeEdit.setText("12345");
		popup.smsCodeEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		for (int i = 0; i < 500 && !shown(popup, "验证码错误"); i++) {
			idle();
		}
		assertTrue(shown(popup, "验证码错误"));
		popup.resendButton.performClick();
		String code = issued(phone);
		for (int i = 0; i < 500 && !popup.smsCodeEdit.getText().toString().equals(code); i++) {
			idle();
		}
		assertEquals(code, popup.smsCodeEdit.getText().toString());
		popup.smsCodeEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		for (int i = 0; i < 500 && !result.called; i++) {
			idle();
		}
		assertEquals(0, new JSONObject(result.data).getInt("errno"));
		assertEquals(phone, account.phone);
		assertEquals(phone, SessionStore.getPhone());
		assertTrue(activity.isFinishing());

		VerifySMSCodeDialog dialog = new VerifySMSCodeDialog(activity, "13700137001");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		dialog.resendButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StringResolver.getString(ResourceKey.network_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(SmsServer.codeFor("13700137001"));
	}

	@Test
	public void codeScreenShowsTheReplysErrorOrTheGenericHint() {
		VerifySMSCodeDialog dialog = new VerifySMSCodeDialog(activity, "13600136000");
		dialog.show();
		SmsCodeResponseCallback callback = new SmsCodeResponseCallback(new SmsDialogClickListener(dialog));
		String generic = StringResolver.getString(ResourceKey.verify_phone_number_wrong);
		String[][] cases = {{null, generic}, {"{\"errno\":5101,\"errmsg\":\"手机号码格式不正确\"}", "手机号码格式不正确"},
				{"{\"errno\":1,\"errmsg\":\"\"}", generic}, {"<html>", generic}};
		for (String[] c : cases) {
			dialog.hideErrorHint();
			callback.onResponse(c[0]);
			assertTrue(c[0], shown(dialog, c[1]));
		}
	}

	@Test
	public void bindInLoginPassesTheNumberOnOrRecordsTheRefusal() {
		Sent sent = new Sent();
		com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog dialog =
				new com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog(activity, sent);
		dialog.show();
		dialog.phoneNumberEdit.setText("13500135000");
		dialog.confirmButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13500135000", sent.numbers.get("action6"));
		assertFalse(com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog.getLoadingView(dialog).isShowing());

		dialog.closeButton.performClick();
		assertTrue(result.called);
		assertNull(result.data);
		assertTrue(activity.isFinishing());
		assertTrue(ConfigReader.getBoolean(activity, "gamecenter_sdk_plugin_key_refuse_bind"));
	}

	@Test
	public void bindUrlCarriesTheBindButLogsNoCode() {
		ShadowLog.setCaptureLogsEnabled(true);
		ShadowLog.clear();
		String url = BindUtils.buildAccountBindUrl(activity, "13400134000", "654321", account.qid);
		assertTrue(url.startsWith(SdkConfig2.serverUrl + "/"));
		Map<String, String> query = LoopbackServer.parse(Uri.parse(url).getEncodedQuery());
		assertEquals("13400134000", query.get("account"));
		assertEquals("2", query.get("type"));
		assertEquals("654321", query.get("smscode"));
		assertEquals(account.qid, query.get("qid"));
		assertEquals("CommonAccount.accountBind", query.get("method"));
		assertFalse(ShadowLog.getLogsForTag("BindUtils").isEmpty());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("654321"));
		}
	}

	private static boolean shown(Dialog dialog, String text) {
		return shown(dialog.getWindow().getDecorView(), text);
	}

	private static boolean shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shown(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets a loopback request run and its reply reach the main thread. */
	private static void idle() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The code the stand-in issued for phone, once the request has reached it. */
	private static String issued(String phone) throws InterruptedException {
		for (int i = 0; i < 500 && SmsServer.codeFor(phone) == null; i++) {
			idle();
		}
		return SmsServer.codeFor(phone);
	}
}
