/*
 * Drives the phone-binding screens end to end against loopback sign-in and SMS servers. The game
 * opens ContainerActivity through SdkUtils.invokeSdkActivity, and the tests tap, type and press
 * keys as a user would. setUp registers a fresh account and puts its qid into SessionStore, which
 * both the bind flow and the assertions on the bound phone read. Server replies come from other
 * threads, so the tests call idle in bounded loops before asserting. The tap, shown, idle and
 * submitIssuedCode helpers serve each flow, and acceptGuide reaches a phone screen through a login
 * that offers binding.
 */
package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialogPopup;

import java.util.ArrayList;

import loopback.SignInServer;
import loopback.SmsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindDialogsTest {

	private static final String INVALID = "请输入正确的手机号码";

	private Application app;
	private SignInServer.Account account;
	/**
	 * Receives the game's result: called marks that onFinished ran, and data stays null when the
	 * user leaves without binding.
	 */
	private final Recorder result = new Recorder();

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
		app = RuntimeEnvironment.getApplication();
		SdkConfig.serverUrl = SmsServer.start();
		SignInServer.start();
		// nanoTime makes the name unique, since the sign-in server lives across tests.
		account = SignInServer.register("binder" + System.nanoTime(), "pw");
		// Clears any phone kept by an earlier test, so getPhone can only return the number this
		// test binds.
		SessionStore.clear();
		SessionStore.setQid(account.qid);
	}

	/** What a game does: asks for the binding screen, and Android starts the activity it names. */
	private ContainerActivity openBindScreen(boolean landscape) {
		Intent intent = new Intent().putExtra("function_code", ContainerActivity.FUNCTION_ACCOUNT_BIND).putExtra("screen_orientation", landscape);
		SdkUtils.invokeSdkActivity(app, intent, result);
		// invokeSdkActivity only asks for the start; the shadow application records the intent,
		// and building the activity from that intent runs its setup as the system would.
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void gameOpensThePhoneScreenAndABoundPhoneReachesItsCallback() throws Exception {
		ContainerActivity screen = openBindScreen(false);
		VerifyPhoneNumberDialog dialog = (VerifyPhoneNumberDialog) ShadowDialog.getLatestDialog();
		// Closing the phone screen must report null data and finish the activity.
		tap(dialog, dialog.closeButton);
		assertTrue(result.called && result.data == null && screen.isFinishing());

		result.called = false;
		screen = openBindScreen(false);
		dialog = (VerifyPhoneNumberDialog) ShadowDialog.getLatestDialog();
		dialog.phoneNumberEdit.setText("13800138001");
		tap(dialog, dialog.confirmButton);
		View codeWindow = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Back is sent to the code dialog's window as a key down and a key up, then the looper
		// runs so the dismissal reaches the callback.
		codeWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		codeWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.called && result.data == null && screen.isFinishing());

		openBindScreen(false);
		dialog = (VerifyPhoneNumberDialog) ShadowDialog.getLatestDialog();
		assertFalse(dialog instanceof VerifyPhoneNumberDialogPopup);
		tap(dialog, dialog.confirmButton);
		// Empty input, input with a letter and then a valid number are tried on the same dialog;
		// only the valid number opens the code screen.
		assertTrue(shown(dialog, "手机号码不能为空"));
		dialog.phoneNumberEdit.setText("1380013800a");
		tap(dialog, dialog.confirmButton);
		assertTrue(shown(dialog, INVALID));
		String phone = "13800138000";
		dialog.phoneNumberEdit.setText(phone);
		tap(dialog, dialog.confirmButton);
		VerifySMSCodeDialog codeScreen = (VerifySMSCodeDialog) ShadowDialog.getLatestDialog();
		codeScreen.smsCodeEdit.setText("12345");
		tap(codeScreen, VerifySMSCodeDialog.getSubmitButton(codeScreen));
		// The wrong code is only refused after a server round trip, so the loop waits up to 500
		// idles, about five seconds, for the error hint.
		for (int i = 0; i < 500 && !shown(codeScreen, "验证码错误"); i++) {
			idle();
		}
		assertTrue(shown(codeScreen, "验证码错误"));
		submitIssuedCode(phone);
		for (int i = 0; i < 500 && result.data == null; i++) {
			idle();
		}
		// Success reaches the game as JSON with errno 0, and the phone is stored both on the
		// server's account and in SessionStore.
		assertEquals(0, new JSONObject(result.data).getInt("errno"));
		assertEquals(phone, account.phone);
		assertEquals(phone, SessionStore.getPhone());
	}

	@Test
	public void landscapeGameGetsThePanelsWhichFillInTheDevicesNumberAndCode() throws Exception {
		String phone = "13700137000";
		// The shadow telephony manager's line number is what the landscape popup is expected to
		// prefill.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		openBindScreen(true);
		VerifyPhoneNumberDialogPopup popup = (VerifyPhoneNumberDialogPopup) ShadowDialog.getLatestDialog();
		assertEquals(phone, popup.phoneNumberEdit.getText().toString());
		popup.phoneNumberEdit.setText("1390013");
		// The keyboard's done action submits like the confirm button, and a seven-digit number is
		// refused.
		popup.phoneNumberEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(shown(popup, INVALID));
		tap(popup, popup.clearButton);
		assertFalse(shown(popup, INVALID));
		popup.phoneNumberEdit.setText(phone);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the code popup still opens, but a toast reports it and no code is
		// requested, so codeFor stays null.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		popup.phoneNumberEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		VerifySMSCodeDialogPopup codePopup = (VerifySMSCodeDialogPopup) ShadowDialog.getLatestDialog();
		assertEquals(StringResolver.resolve(ResourceKey.network_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(SmsServer.codeFor(phone));
		shadowOf(connectivity).setDefaultNetworkActive(true);
		// Once the network is back, resend requests a code, and the popup is expected to fill it
		// in from the reply without any typing.
		tap(codePopup, codePopup.resendButton);
		for (int i = 0; i < 500 && codePopup.smsCodeEdit.getText().length() == 0; i++) {
			idle();
		}
		assertEquals(SmsServer.codeFor(phone), codePopup.smsCodeEdit.getText().toString());
	}

	@Test
	public void codeScreenShowsTheReplysErrorOrTheGenericHint() {
		VerifySMSCodeDialog dialog = new VerifySMSCodeDialog(Robolectric.buildActivity(ContainerActivity.class).setup().get(), "13600136000");
		dialog.show();
		SmsCodeResponseCallback callback = new SmsCodeResponseCallback(new SmsDialogClickListener(dialog));
		String generic = StringResolver.resolve(ResourceKey.verify_phone_number_wrong);
		// Each pair is a reply and the hint it must show: a null reply, an empty errmsg and a
		// non-JSON body fall back to the generic hint, while a non-empty errmsg is shown as it is.
		String[][] cases = {{null, generic}, {"{\"errno\":5101,\"errmsg\":\"手机号码格式不正确\"}", "手机号码格式不正确"},
				{"{\"errno\":1,\"errmsg\":\"\"}", generic}, {"<html>", generic}};
		for (String[] c : cases) {
			// Hidden before each case, so a hint left by the previous reply can't satisfy shown.
			dialog.hideErrorHint();
			callback.onResponse(c[0]);
			assertTrue(c[0], shown(dialog, c[1]));
		}
	}

	/** Logs in with a guide that keeps flag 2 and accepts its offer to bind; gives the login's phone screen. */
	private VerifyPhoneNumberDialog acceptGuide(LoginLogicTest.Recorder listener) throws Exception {
		// Social features are turned off and earlier alert dialogs forgotten, so the latest alert
		// found is the guide that this login raises.
		SdkConfig.socialEnabled = false;
		ShadowAlertDialog.reset();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LoginLogic logic = new LoginLogic(game, new Intent().putExtra("guide_flg", 2));
		// filterRemoteAccounts is given null, so the list is built without remote accounts.
		logic.createAccountList(logic.filterRemoteAccounts(null));
		logic.startLoginTask(new LoginRequest(logic, listener, account.name, "pw"));
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle();
		}
		AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button accepts the offer; the bind screen then starts as an activity, which
		// is built here.
		tap(guide, guide.getButton(AlertDialog.BUTTON_NEUTRAL));
		Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// The login's result is held back while the bind screen is open.
		assertNull(listener.result);
		// The cast fails unless the latest dialog is the login's own phone screen.
		return (com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void loginGuideBindsThroughTheLoginsPhoneScreenOrRecordsTheRefusal() throws Exception {
		LoginLogicTest.Recorder listener = new LoginLogicTest.Recorder();
		VerifyPhoneNumberDialog dialog = acceptGuide(listener);
		String phone = "13500135000";
		dialog.phoneNumberEdit.setText(phone);
		tap(dialog, dialog.confirmButton);
		submitIssuedCode(phone);
		for (int i = 0; i < 500 && listener.result == null; i++) {
			idle();
		}
		assertEquals(0, listener.result.getInt("errno"));
		assertEquals(phone, account.phone);
		assertEquals(phone, SessionStore.getPhone());

		listener = new LoginLogicTest.Recorder();
		dialog = acceptGuide(listener);
		tap(dialog, dialog.closeButton);
		// Refusing still ends the login with errno 0, finishes the screen and stores the refusal
		// flag in the config.
		assertEquals(0, listener.result.getInt("errno"));
		assertTrue(dialog.activity.isFinishing());
		assertTrue(ConfigReader.getBoolean(app, "gamecenter_sdk_plugin_key_refuse_bind"));
	}

	@Test
	public void bindUrlIsLoggedWithoutTheCode() {
		ShadowLog.setCaptureLogsEnabled(true);
		ShadowLog.clear();
		// Only the logs are checked: the returned URL is discarded, some BindUtils log must exist,
		// and no logged message may contain the code.
		BindUtils.buildAccountBindUrl(app, "13400134000", "654321", account.qid);
		assertFalse(ShadowLog.getLogsForTag("BindUtils").isEmpty());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("654321"));
		}
	}

	/** A finger down and up on the view's middle, handed to the dialog window's root view as Android does. */
	private static void tap(Dialog dialog, View view) {
		// The first idle lets a dialog that was just shown lay out, so its location and size are
		// real; the last idle runs the click handlers that the touch posted.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The point is in window coordinates at the view's centre: a 100 by 40 view at (20,
			// 300) is touched at (70, 320).
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			dialog.getWindow().getDecorView().dispatchTouchEvent(event);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a view shown in the dialog's window holds exactly the text. */
	private static boolean shown(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText can also return views whose text only contains the string, so the loop
		// keeps only an exact match.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (text.equals(((TextView) view).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Lets a loopback request run and its reply reach the main thread. */
	private static void idle() throws InterruptedException {
		// Ten milliseconds give the server thread time to answer; the idle then runs whatever its
		// reply posted to the main thread. Callers loop this at most 500 times, about five
		// seconds.
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the code the stand-in texted to phone, once the request has reached it, into the code screen and submits it. */
	private static void submitIssuedCode(String phone) throws InterruptedException {
		// Waits until the server holds a code for this phone, which only happens once the request
		// has reached it.
		for (int i = 0; i < 500 && SmsServer.codeFor(phone) == null; i++) {
			idle();
		}
		VerifySMSCodeDialog codeScreen = (VerifySMSCodeDialog) ShadowDialog.getLatestDialog();
		codeScreen.smsCodeEdit.setText(SmsServer.codeFor(phone));
		tap(codeScreen, VerifySMSCodeDialog.getSubmitButton(codeScreen));
	}
}
