/*
 * Runs LoginLogic logins against a local sign-in server under Robolectric and checks what each
 * login leaves behind. Each test registers a fresh account and builds a LoginLogic over a plain
 * activity. It then starts a login and polls a Recorder while draining the main looper until a
 * result arrives. Results are checked against SessionStore, TokenStore, the welcome view, the
 * latest stat event and the config prefs. These stores, SdkConfig and the stat event list are
 * static, so tests read only the latest event instead of counting events.
 */
package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.stat.QHStatDo;

import java.util.List;

import loopback.SignInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {

	/**
	 * Keeps only the last result passed to onResult. The field is volatile so that the polling
	 * loop sees a result written from another thread.
	 */
	static final class Recorder extends LoginListener {
		volatile JSONObject result;

		@Override
		public void onResult(JSONObject result) {
			this.result = result;
		}
	}

	private Activity activity;
	/**
	 * Static so that names never repeat within one run: the first register call makes "player1",
	 * the next "player2", and so on.
	 */
	private static int accounts = 0;

	@Before
	public void setUp() throws Exception {
		// Points SdkConfig at a newly started sign-in server and turns social mode off. Tests that
		// need social mode switch it on after this, and the next setUp switches it off again.
		SdkConfig.serverUrl = SignInServer.start();
		SdkConfig.socialEnabled = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static SignInServer.Account register() {
		return SignInServer.register("player" + (++accounts), "secret");
	}

	private LoginLogic logic(Intent intent) {
		// The account list is filled before returning, so canAutoLoginBySdkSelf and accountList
		// see the accounts already stored by earlier logins.
		LoginLogic logic = new LoginLogic(activity, intent);
		logic.createAccountList(logic.filterRemoteAccounts(null));
		return logic;
	}

	private LoginLogic logic(boolean hideGuide) {
		return logic(new Intent().putExtra("hide_guide", hideGuide));
	}

	private static JSONObject await(Recorder listener, int tries) throws Exception {
		// Each try sleeps 10 ms and then drains the main looper, so 500 tries wait about 5 s. The
		// result is null if none came, which tests use to assert that nothing was delivered.
		for (int i = 0; i < tries && listener.result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return listener.result;
	}

	private static JSONObject manual(LoginLogic logic, String account, String password) throws Exception {
		Recorder listener = new Recorder();
		logic.startLoginTask(new LoginRequest(logic, listener, account, password));
		return await(listener, 500);
	}

	/**
	 * Throws if no event was recorded, so it is only called right after a login that records one.
	 */
	private static QHStatDo.Event lastEvent() {
		List<QHStatDo.Event> events = QHStatDo.events();
		return events.get(events.size() - 1);
	}

	@Test
	public void manualLoginReturnsSessionAndSavesIt() throws Exception {
		SignInServer.Account account = register();
		JSONObject result = manual(logic(true), account.name, "secret");

		// A successful password login must fill data with qid, account and a non-empty qt. It must
		// also store the qid in the session, cache the access token under the account name, greet
		// the name in the welcome view and save the time cost.
		assertEquals(0, result.getInt("errno"));
		JSONObject data = result.getJSONObject("data");
		assertEquals(account.qid, data.getString("qid"));
		assertEquals(account.name, data.getString("account"));
		assertFalse(data.getString("qt").isEmpty());
		assertFalse(result.has("user"));
		assertEquals(account.qid, SessionStore.getQid());
		assertEquals(data.getString("access_token"), TokenStore.getInstance(activity).getCachedToken(account.name));
		assertTrue(WelcomeView.obtain(activity).messageView.getText().toString().contains(account.name));
		assertEquals("360sdk_login_success", lastEvent().id);
		assertTrue(activity.getSharedPreferences("gamecenter_sdk_config", 0).contains("last_login_time_cost"));
	}

	@Test
	public void failedLoginReportsMappedMessage() throws Exception {
		SignInServer.Account account = register();
		// Each row holds account, password, expected errno and expected message. Every failure
		// must leave no session qid and record a failed event carrying both values.
		String[][] cases = { { account.name, "wrong", "5007", "用户名或密码错误" }, { "nobody", "secret", "5008", "帐号无效" },
				{ "", "secret", "5006", "用户名不能为空" } };
		for (String[] c : cases) {
			JSONObject result = manual(logic(true), c[0], c[1]);
			assertEquals(Integer.parseInt(c[2]), result.getInt("errno"));
			assertNull(SessionStore.getQid());
			assertEquals("360sdk_login_failed", lastEvent().id);
			assertEquals(c[2], lastEvent().values.get("login_error_no"));
			assertEquals(c[3], lastEvent().values.get("login_error_msg"));
		}
	}

	@Test
	public void errnoMessageRules() throws Exception {
		LoginLogic logic = logic(true);
		Recorder listener = new Recorder();
		// A real failed login runs first, so this listener already holds a non-null result before
		// handleLoginReturn is driven with crafted replies.
		logic.startLoginTask(new LoginRequest(logic, listener, "nobody", "x"));
		await(listener, 500);
		// For 1020400, an empty errmsg gives a fixed text while a non-empty one is passed through
		// unchanged. For 99101, the generic text is used even though errmsg is "x". For the
		// unknown 777, an empty errmsg falls back to the username or password text.
		Object[][] cases = { { 1020400, "", "密码错误次数过多，请稍后再试" }, { 1020400, "服务器的话", "服务器的话" },
				{ 99101, "x", "登录失败，请稍后重试" }, { 221, "", "帐号已被禁用" }, { 4010207, "", "登录已过期，请重新登录" },
				{ 777, "", "用户名或密码错误" }, { 777, "原话", "原话" } };
		for (Object[] c : cases) {
			logic.handleLoginReturn("nobody", new JSONObject().put("errno", c[0]).put("errmsg", c[1]), listener);
			assertEquals(c[2], lastEvent().values.get("login_error_msg"));
		}
		// a login with no result at all still reaches the listener and counts as failed
		logic.handleLoginReturn("nobody", null, listener);
		// The result was non-null from the earlier login, so null here shows onResult was called
		// with null. The event records errno "-1" with the generic text.
		assertNull(listener.result);
		assertEquals("-1", lastEvent().values.get("login_error_no"));
		assertEquals("登录失败，请稍后重试", lastEvent().values.get("login_error_msg"));
	}

	@Test
	public void secondLoginUpdatesTokenRow() throws Exception {
		SignInServer.Account account = register();
		String first = manual(logic(true), account.name, "secret").getJSONObject("data").getString("access_token");
		String second = manual(logic(true), account.name, "secret").getJSONObject("data").getString("access_token");

		TokenStore store = TokenStore.getInstance(activity);
		// The second login must replace the token row: the name maps to the second token, and the
		// first token no longer maps to any name.
		assertEquals(second, store.getCachedToken(account.name));
		assertEquals(account.name, store.getValue(second));
		assertNull(store.getValue(first));
	}

	@Test
	public void automaticLoginWithoutPassword() throws Exception {
		SignInServer.Account account = register();
		// One password login first, so that a qt is cached for the account.
		manual(logic(true), account.name, "secret");

		// the cached qt (type 4), then the saved converted password (type 2)
		for (int type : new int[] { 4, 2 }) {
			LoginLogic logic = logic(true);
			if (type == 2) {
				// Saving the password is what makes canAutoLoginBySdkSelf choose type 2 instead of
				// 4 on this pass.
				logic.accountList.setPassword(account.name, SignInServer.md5("secret"));
			}
			assertTrue(logic.canAutoLoginBySdkSelf());
			assertEquals(type, logic.loginType);
			Recorder listener = new Recorder();
			logic.startLogin(listener, logic.createLoginParams(false, null, null), true);
			assertEquals(account.qid, await(listener, 500).getJSONObject("data").getString("qid"));
		}

		// social mode: the stored token alone logs in, and the nested data is trimmed
		SdkConfig.socialEnabled = true;
		LoginLogic logic = logic(true);
		// Only the account name is set here; no password is passed to createLoginParams.
		logic.account = account.name;
		Recorder listener = new Recorder();
		logic.startLogin(listener, logic.createLoginParams(false, null, null), true);
		JSONObject result = await(listener, 500);
		assertEquals(0, result.getInt("errno"));
		// The user data sits under data.user_login_res.data. The qid and accessinfo.accessToken
		// must have been removed from it, while the session keeps the top-level access_token.
		JSONObject userData = result.getJSONObject("data").getJSONObject("user_login_res").getJSONObject("data");
		assertFalse(userData.has("qid"));
		assertFalse(userData.getJSONObject("accessinfo").has("accessToken"));
		assertEquals(result.getJSONObject("data").getString("access_token"), SessionStore.getAccessToken());
	}

	@Test
	public void guideHoldsResultUntilClosed() throws Exception {
		SignInServer.Account account = register();
		account.phone = "13800000000";
		// guide_flg 6 together with a bound phone number should bring up the guide dialog. The
		// loop waits up to 500 tries of 10 ms for it to appear.
		LoginLogic logic = logic(new Intent().putExtra("guide_flg", 6));
		Recorder listener = new Recorder();
		logic.startLoginTask(new LoginRequest(logic, listener, account.name, "secret"));
		AlertDialog dialog = null;
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message.contains("绑定手机号"));
		assertFalse(message.contains("未绑定手机或邮箱"));
		// The listener must stay empty while the dialog is open; dismissing it releases the result
		// within 50 tries.
		assertNull(listener.result);
		dialog.dismiss();
		assertEquals(0, await(listener, 50).getInt("errno"));

		// binding refused before: flag 2 goes too, so no guide
		ConfigReader.putBoolean(activity, "gamecenter_sdk_plugin_key_refuse_bind", true);
		// Reset clears the shadow's latest dialog, so a null afterwards proves this login showed
		// none.
		ShadowAlertDialog.reset();
		assertNotNull(manual(logic(new Intent().putExtra("guide_flg", 6)), account.name, "secret"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resultsWaitForUnlockAndReplacedOnesDrop() throws Exception {
		SignInServer.Account account = register();
		LoginLogic logic = logic(true);
		// While locked, the login still completes on the server, but its result is held back.
		logic.lockLoginWait();
		Recorder waiting = new Recorder();
		logic.startLoginTask(new LoginRequest(logic, waiting, account.name, "secret"));
		// Polling the token cache proves the login has finished before the test checks that
		// nothing was delivered.
		for (int i = 0; i < 500 && TokenStore.getInstance(activity).getCachedToken(account.name) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(await(waiting, 20));
		logic.unlockLoginWait();
		assertEquals(0, await(waiting, 500).getInt("errno"));

		logic.lockLoginWait();
		Recorder reset = new Recorder();
		logic.startLoginTask(new LoginRequest(logic, reset, account.name, "secret"));
		await(reset, 50);
		// resetLoginState must drop the result held for "reset", which is why reset.result is
		// still null at the end.
		logic.resetLoginState();
		Recorder older = new Recorder();
		Recorder newer = new Recorder();
		logic.startLoginTask(new LoginRequest(logic, older, account.name, "secret"));
		// getCurrentListener is static and shared by all LoginLogic instances. No looper drain is
		// needed while waiting for "older" to become current.
		for (int i = 0; i < 500 && LoginLogic.getCurrentListener() != older; i++) {
			Thread.sleep(2);
		}
		// A login on a different LoginLogic replaces "older": only "newer" gets a result.
		logic.startLoginTask(new LoginRequest(logic(true), newer, account.name, "secret"));
		assertNotNull(await(newer, 500));
		assertNull(await(older, 30));
		assertNull(reset.result);
	}

	@Test
	public void replacedLoginsLateAnswerLeavesNewerOneAlone() throws Exception {
		SignInServer.Account older = register();
		SignInServer.Account newer = register();
		// Logs the older account in once so that a token is stored for it.
		manual(logic(true), older.name, "secret");
		SdkConfig.socialEnabled = true;
		LoginLogic replaced = logic(true);
		replaced.account = older.name;
		Recorder dropped = new Recorder();
		// the older login asks with its stored token only once the newer one is done
		synchronized (TokenStore.class) {
			// Both logins start while this thread holds the TokenStore class lock; the newer login
			// must finish with errno 0.
			replaced.startLogin(dropped, replaced.createLoginParams(false, null, null), true);
			assertEquals(0, manual(logic(true), newer.name, "secret").getInt("errno"));
		}
		// Waits up to 5 s for the older login's late answer to be posted to the main looper, then
		// runs it.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dropped.result);
		// The late answer must neither reach its listener nor overwrite the newer session's qid
		// and qt.
		assertEquals(newer.qid, SessionStore.getQid());
		assertEquals(SessionStore.getQt(), TokenStore.getInstance(activity).getCachedQt(newer.name));
	}
}
