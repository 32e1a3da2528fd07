/*
 * Tests QRemoteService's binder both in process and through a proxy built over ForeignBinder, and
 * how startWithParams keeps per-package qid and qt values in the float prefs. setUp starts the
 * config server first and asserts that no instance is left from a previous test. It then creates
 * the service and registers its binder for bindService. tearDown destroys the service so that
 * getInstance is null again for the next setUp.
 */
package com.qihoo.gamecenter.sdk.suspend.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.qihoo.gamecenter.sdk.social.FloatSdkPrefs;
import com.qihoo.gamecenter.sdk.social.FloatingIconManager;
import com.qihoo.gamecenter.sdk.social.IRemoteService;
import com.qihoo.gamecenter.sdk.social.RemoteServiceStub;
import com.qihoo.gamecenter.sdk.social.SdkConfig;
import com.qihoo.gamecenter.sdk.social.SdkUtils;
import com.qihoo.gamecenter.sdk.suspend.local.QLocalService;

import loopback.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class QRemoteServiceTest {

	private Application app;
	private ServiceController<QRemoteService> controller;
	private QRemoteService service;
	private IBinder binder;

	/** A binder in "another process": only transact reaches the service, so asInterface gives the proxy. */
	static final class ForeignBinder extends Binder {
		/**
		 * Every transaction is forwarded to this binder with its parcels unchanged.
		 */
		final IBinder target;

		ForeignBinder(IBinder target) {
			this.target = target;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return target.transact(code, data, reply, flags);
		}
	}

	@Before
	public void setUp() throws Exception {
		// startWithParams starts the float window, which asks the config server
		SdkConfig.serverUrl = ConfigServer.start();
		app = RuntimeEnvironment.getApplication();
		ConfigServer.enable(app.getPackageName(), true);
		// Holds only if the previous test's tearDown destroyed its service.
		assertNull(QRemoteService.getInstance());
		controller = Robolectric.buildService(QRemoteService.class).create();
		service = controller.get();
		binder = service.onBind(new Intent(app, QRemoteService.class));
		// Makes any bindService call for QRemoteService receive this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QRemoteService.class), binder);
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("float_sdk_share_preference", Context.MODE_PRIVATE);
	}

	@Test
	public void bindAndCallLocallyAndThroughProxy() throws Exception {
		IRemoteService local = RemoteServiceStub.asInterface(binder);
		IRemoteService proxy = RemoteServiceStub.asInterface(new ForeignBinder(binder));
		// In process, asInterface returns the binder itself; over ForeignBinder it returns a proxy
		// of another class.
		assertTrue(local == binder);
		assertNotEquals(local.getClass(), proxy.getClass());
		for (IRemoteService remote : new IRemoteService[] { local, proxy }) {
			String tag = remote == local ? "local" : "proxy";
			assertEquals(100001, remote.getVersion());
			assertEquals(app.getPackageName(), remote.getPackageName());
			assertTrue(remote.isCallerPackage(app.getPackageName()));
			assertFalse(remote.isCallerPackage("com.other.game"));
			remote.setIntValue("menu_" + tag, 7);
			assertEquals(7, service.intValues.get("menu_" + tag));
			remote.setLongValue("ignored", 1L);
			remote.saveKeyValue("com.game." + tag, "v_" + tag);
			// saveKeyValue reaches service.values only after the main looper is drained.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("v_" + tag, service.values.get("com.game." + tag));
			remote.startWithParams("com.game." + tag, "qid_" + tag, "qt_" + tag);
			assertEquals("com.game." + tag, service.currentPkg);
			// The qid is stored under the package name plus "qid_secret_floatsdk" and must not
			// equal the plain value.
			String qid = prefs().getString("com.game." + tag + "qid_secret_floatsdk", null);
			assertTrue(qid.length() > 0 && !qid.equals("qid_" + tag));
		}
	}

	@Test
	public void startWithParamsRefusesEmptyPackage() throws Exception {
		IRemoteService proxy = RemoteServiceStub.asInterface(new ForeignBinder(binder));
		// An empty package name must set no current package, give an empty key suffix and store no
		// qid.
		proxy.startWithParams("", "qid", "qt");
		assertNull(service.currentPkg);
		assertEquals("", service.getKeySuffix("qid"));
		assertFalse(prefs().contains("qid_secret_floatsdk"));
	}

	@Test
	public void floatPrefsKeptApartPerPackage() throws Exception {
		service.startWithParams("com.game.a", "1001", "token-a");
		FloatSdkPrefs.setMsgFlag(app, "1001", true);
		FloatSdkPrefs.setServiceFlag(app, "1001", true);
		FloatSdkPrefs.setRedPointFlag(app, "com.game.a", true);
		assertTrue(FloatSdkPrefs.isMsgFlag(app, "1001") && FloatSdkPrefs.isServiceFlag(app, "1001"));
		// The red point flag is keyed by the package name plus getKeySuffix.
		assertTrue(FloatSdkPrefs.getRedPointFlag(app, "com.game.a" + service.getKeySuffix("com.game.a")));
		String qt = prefs().getString("com.game.aqt_secret_floatsdk", "");
		assertNotEquals("token-a", qt);
		// The stored qt is Base64 text whose decoded length is a multiple of 8, and it differs
		// from the plain token.
		assertEquals(0, Base64.decode(qt, 0).length % 8);

		service.startWithParams("com.game.b", "1001", "token-b");
		// Starting another package with the same qid 1001 must clear the message and service flags
		// and package a's red point.
		assertFalse(FloatSdkPrefs.isMsgFlag(app, "1001") || FloatSdkPrefs.isServiceFlag(app, "1001"));
		assertFalse(FloatSdkPrefs.getRedPointFlag(app, "com.game.a" + service.getKeySuffix("com.game.a")));
		assertNotEquals(qt, prefs().getString("com.game.bqt_secret_floatsdk", ""));
	}

	@Test
	public void loginStartClearsLoginAndHidesTheIcon() throws Exception {
		// Adds one config item for this package before the icon is built.
		ConfigServer.addItem(app.getPackageName(), "gift", "礼包", false);
		service.startWithParams(app.getPackageName(), "1001", "token");
		assertNotEquals("", prefs().getString(app.getPackageName() + "qid_secret_floatsdk", ""));
		FloatingIconManager icon = FloatingIconManager.getInstance(app);
		// Waits up to 250 tries of 20 ms for the floating icon's view to appear.
		for (int i = 0; i < 250 && icon.baseView == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(icon.baseView);
		SdkUtils.startFloatService(app);

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(QLocalService.class.getName(), started.getComponent().getClassName());
		// Running QLocalService's start command must empty the stored qid and qt and remove the
		// icon view.
		Robolectric.buildService(QLocalService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", prefs().getString(app.getPackageName() + "qid_secret_floatsdk", null));
		assertEquals("", prefs().getString(app.getPackageName() + "qt_secret_floatsdk", null));
		assertNull(icon.baseView);
	}
}
