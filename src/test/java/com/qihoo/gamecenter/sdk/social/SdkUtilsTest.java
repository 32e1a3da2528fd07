/*
 * Tests SdkUtils helpers under Robolectric against local servers and shadowed system services. The
 * helpers covered are signed URLs, checking of server results with toasts, string encryption,
 * opening SDK pages in ContainerActivity, callback dispatch, token renewal through autoLogin, and
 * device, account and network helpers. setUp takes the server URL from LoopbackServer and the
 * public key from TokenServer.start(). It also clears SessionStore so that each test starts with
 * no session.
 */
package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;
import loopback.SignInServer;
import loopback.TokenServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

	/**
	 * The same key is used to sign and to encrypt, and decryption must be given the same key.
	 */
	private static final String KEY = "k3y4five";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SdkConfig.serverUrl = LoopbackServer.url();
		SdkConfig.serverPublicKey = TokenServer.start();
		SessionStore.clear();
	}

	/**
	 * Takes names and values in turns: pairs("a", "1", "b", "2") gives a=1 and b=2. An odd count
	 * makes the last name read past the end of the array.
	 */
	private static List pairs(String... namesAndValues) {
		List list = new ArrayList();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			list.add(new NameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return list;
	}

	private void offline() {
		// Marks the default network inactive, so the helpers under test see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	/**
	 * Tests drain the main looper before reading ShadowToast, so a toast raised by a helper is
	 * seen.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signedUrlCarriesParamsKeyAndSign() throws Exception {
		// The space in "a b" must survive encoding and decoding. TokenServer.read recovers every
		// parameter, including the key, from the encoded query.
		String url = SdkUtils.buildSignedUrl(SdkConfig.serverUrl + "/x?", pairs("platform", "android", "qid", "a b"),
				null, pairs("username", "alice"), KEY);
		Map<String, String> read = TokenServer.read(LoopbackServer.parse(Uri.parse(url).getEncodedQuery()));
		assertEquals("a b", read.get("qid"));
		assertEquals("alice", read.get("username"));
		assertEquals(KEY, read.get("key"));
	}

	@Test
	public void resultChecksReadErrnoAndTellTheUser() {
		// errno is read from the top level or from a nested "content" object; a reply that is not
		// JSON gives -1. A non-zero errno shows errmsg as a toast.
		assertEquals(0, SdkUtils.checkUserCenterResult("t", app, "{\"errno\":0}", "u").errno);
		ServerResult nested = SdkUtils.checkUserCenterResult("t", app, "{\"content\":{\"errno\":3,\"errmsg\":\"密码错误\"}}", "u");
		assertEquals(3, nested.errno);
		idle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, SdkUtils.checkUserCenterResult("t", app, "<html>", "u").errno);

		// The relationship check decrypts with KEY and also accepts plain JSON. errno 1 shows a
		// toast, while errno 5 leaves the toast count unchanged.
		String sealed = SdkUtils.encryptString("{\"errno\":0,\"data\":7}", KEY);
		ServerResult decrypted = SdkUtils.checkRelationshipResult("t", app, sealed, KEY, "u");
		assertEquals(0, decrypted.errno);
		assertEquals(7, decrypted.json.optInt("data"));
		assertEquals(1, SdkUtils.checkRelationshipResult("t", app, "{\"errno\":1,\"errmsg\":\"无权限\"}", KEY, "u").errno);
		idle();
		assertEquals("无权限", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		SdkUtils.checkRelationshipResult("t", app, "{\"errno\":5,\"errmsg\":\"静默\"}", KEY, "u");
		idle();
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void desStringsRoundTrip() {
		String sealed = SdkUtils.encryptString("name=alice&pwd=1", KEY);
		assertNotEquals("name=alice&pwd=1", sealed);
		assertEquals("name=alice&pwd=1", SdkUtils.decryptBase64String(sealed, KEY));
	}

	@Test
	public void sdkPagesOpenInContainerUnlessOffline() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The agreement page opens in ContainerActivity. Its title is the layout's first child,
		// and its WebView, the second child, loads a path under serverUrl.
		SdkUtils.openProductAgreement(activity, false);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
		ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("产品许可协议", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals(SdkConfig.serverUrl + "/htmlpage/prod_use_agreement.html",
				shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());

		offline();
		// When offline, no activity starts; the network_not_connected text is toasted instead.
		SdkUtils.openUserExperiencePlan(activity, true);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(ResourceKey.network_not_connected.text, ShadowToast.getTextOfLatestToast());
	}

	private static final class Recorder implements IDispatcherCallback {
		String data;

		@Override
		public void onFinished(String data) {
			this.data = data;
		}
	}

	@Test
	public void invokedActivityHandsResultToCallback() {
		Recorder callback = new Recorder();
		// Starting from an Application context, the intent must carry FLAG_ACTIVITY_NEW_TASK.
		SdkUtils.invokeSdkActivity(app, new Intent().putExtra("function_code", 1), callback);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
		// execCallback hands the string to the callback and finishes the activity.
		activity.execCallback("{\"errno\":0}");
		assertEquals("{\"errno\":0}", callback.data);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoLoginRenewsStoredToken() throws Exception {
		// With no stored token, autoLogin reports false.
		assertFalse(SdkUtils.autoLogin(app));
		String token = SignInServer.newToken("alice");
		TokenStore.getInstance(app).putValue("alice", token);
		SessionStore.setAccessToken(token);

		SdkConfig.preferAccessToken = true;
		// With preferAccessToken on, the stored token is exchanged for a new one that still maps
		// to "alice".
		assertTrue(SdkUtils.autoLogin(app));
		String renewed = SessionStore.getAccessToken();
		assertNotEquals(token, renewed);
		assertEquals("alice", TokenStore.getInstance(app).getValue(renewed));

		SdkConfig.preferAccessToken = false;
		// With preferAccessToken off, autoLogin still renews the token.
		assertTrue(SdkUtils.autoLogin(app));
		assertNotEquals(renewed, SessionStore.getAccessToken());
		assertEquals("alice", TokenStore.getInstance(app).getValue(SessionStore.getAccessToken()));
		// Set back to true because SdkConfig is static and later tests see it; a failed assertion
		// above skips this line.
		SdkConfig.preferAccessToken = true;
	}

	@Test
	public void deviceAndAccountHelpers() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// "+86 138-0013-8000" comes back as "13800138000", while "10086" gives null.
		shadowOf(tm).setLine1Number("+86 138-0013-8000");
		assertEquals("13800138000", SdkUtils.getPhoneNumber(app));
		shadowOf(tm).setLine1Number("10086");
		assertNull(SdkUtils.getPhoneNumber(app));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(SdkUtils.isSimReady(app));
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", SdkUtils.getDeviceIdentifier(app));

		assertFalse(SdkUtils.hasSavedAccount(app, "bob"));
		SdkUtils.saveLoginAccount(app, "bob");
		assertTrue(SdkUtils.hasSavedAccount(app, "bob"));

		// While online, the check passes without a toast, and the shadowed network is not Wi-Fi.
		assertTrue(SdkUtils.checkNetworkOrToast(app, "无网络"));
		assertFalse(SdkUtils.isWifiConnected(app));
		offline();
		assertFalse(SdkUtils.checkNetworkOrToast(app, "无网络"));
		idle();
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());

		JSONObject json = new JSONObject("{\"qid\":1,\"nick\":\"n\"}");
		SdkUtils.removeJsonKey(json, "qid");
		assertEquals("{\"nick\":\"n\"}", json.toString());
		assertEquals(10, SdkUtils.generateShortId().length());
		// The short id is 10 characters. The verify code is 6 characters from a-z and 2-9, or the
		// empty string, as the pattern allows.
		assertTrue(SdkUtils.randomVerifyCode().matches("[a-z2-9]{6}|"));
	}
}
