/*
 * Robolectric tests for a purchase extension's subscription flow, set up the way the host would,
 * with status events recorded as "code/level". makeSubscription may start BillingActivity, and
 * subscribe() runs that activity and requires it to finish during setup.
 * PlayBillingService.answerPaid sets the private key a paid answer is signed with, and null leaves
 * purchases unpaid. init's public key decides which signatures count, and unreadable init
 * arguments mean no check.
 */
package com.midedor.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midedor.inapppurchase.activities.BillingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import billing.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void createAsAirDoes() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext.setHost(activity, new FREContext.StatusListener() {
			@Override
			public void onStatusEvent(FREContext source, String code, String level) {
				events.add(code + "/" + level);
			}
		});
		Extension extension = new Extension();
		extension.initialize();
		// The context type is null here, and the shown tests only need the function map.
		context = extension.createContext(null);
		functions = context.getFunctions();
	}

	@After
	public void answerUnpaid() {
		// Resets the static billing answer so one test's paid key doesn't carry into the next.
		PlayBillingService.answerPaid(null);
	}

	private static String publicKey(KeyPair pair) {
		// The X.509-encoded public key as a single Base64 line, the form passed to init.
		return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private static KeyPair keyPair() throws Exception {
		// Each call makes a fresh RSA pair, so two calls never match.
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** Runs makeSubscription and, where it started BillingActivity, runs that as Android would. */
	private void subscribe(FREObject id) {
		functions.get("makeSubscription").call(context, new FREObject[] {id});
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Null means the function failed before starting billing, as with an unreadable id.
		if (started != null) {
			assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
			// setup() runs the activity's lifecycle, and the flow must finish it by then.
			assertTrue(Robolectric.buildActivity(BillingActivity.class, started).setup().get().isFinishing());
		}
	}

	@Test
	public void subscriptionWhileUnpaidIsAPurchaseError() throws Exception {
		functions.get("init").call(context, new FREObject[] {FREObject.newObject(publicKey(keyPair())), FREObject.newObject(true)});
		// init must also store the context in the static Extension.context.
		assertSame(context, Extension.context);
		subscribe(FREObject.newObject("monthly"));
		// An unpaid answer gives exactly one error event.
		assertEquals("[PURCHASE_ERROR/ERROR]", events.toString());
	}

	@Test
	public void unreadableIdFailsAtOnceWithoutBilling() throws Exception {
		// 42 is not a String product id.
		subscribe(FREObject.newObject(42));
		assertEquals("[PURCHASE_ERROR/ERROR]", events.toString());
		// Nothing may be started for an unreadable id.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void signatureDecidesWhetherAPaidPurchaseCounts() throws Exception {
		KeyPair play = keyPair();
		PlayBillingService.answerPaid(play.getPrivate());
		// init gets an unrelated key, so the purchase signed by play's private key must be
		// rejected.
		functions.get("init").call(context, new FREObject[] {FREObject.newObject(publicKey(keyPair())), FREObject.newObject(true)});
		subscribe(FREObject.newObject("monthly"));
		assertEquals("[PURCHASE_ERROR/ERROR]", events.toString());

		// Re-init with play's public key, so the next signature matches.
		functions.get("init").call(context, new FREObject[] {FREObject.newObject(publicKey(play)), FREObject.newObject(true)});
		subscribe(FREObject.newObject("yearly"));
		// Index 1 because index 0 holds the earlier error. The success payload is JSON naming
		// "yearly".
		assertTrue(events.get(1), events.get(1).startsWith("PURCHASE_SUCCESSFUL/") && events.get(1).contains("\"productId\":\"yearly\""));
	}

	@Test
	public void unreadableInitArgumentsMeanNoKeyAndNoCheck() throws Exception {
		PlayBillingService.answerPaid(keyPair().getPrivate());
		// Neither argument has the expected type (key String, boolean flag). The test then expects
		// a purchase signed by an unknown key to succeed.
		functions.get("init").call(context, new FREObject[] {FREObject.newObject(1), FREObject.newObject("yes")});
		subscribe(FREObject.newObject("monthly"));
		assertTrue(events.toString(), events.get(0).startsWith("PURCHASE_SUCCESSFUL/"));
	}
}
