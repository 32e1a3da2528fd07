/*
 * Exercises how LoginLogic binds the app store's account service and how it picks an auto-login
 * path, under Robolectric with a shadow package manager. Each test starts from setUp's reset
 * static versions and a fresh LoginLogic, whose connect calls report through a Recorder.
 * installAppStore puts a package with an exported service into the shadow package manager. The
 * bind test then builds AppStoreBindTask, BindState, BindTimeoutTask and AccountServiceConnection
 * by hand, so it can fix whether the connection or the timeout comes first. The other tests check
 * which login type createLoginParams picks, and that disconnecting unbinds at most once.
 */
package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Binder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

	/**
	 * Keeps the flag of each onConnected call in order, so a test can assert how many connect
	 * attempts finished and how each one ended.
	 */
	static final class Recorder implements ConnectCallback {
		final List<Boolean> results = new ArrayList<Boolean>();

		@Override
		public void onConnected(boolean serviceBound) {
			results.add(serviceBound);
		}

		@Override
		public void onDisconnected() {
		}
	}

	private static final String STORE = "com.qihoo.appstore";
	private static final ComponentName SERVICE = new ComponentName(STORE, "com.qihoo.accountcenter.service.AccountService");

	private Application app;
	private LoginLogic logic;
	private Recorder recorder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Both versions are static and outlive a test, so they are put back here; after a connect
		// the test expects the looked-up app store version in appStoreVersion (-1 with no app
		// store, 30 after installing version 30).
		AccountServiceConnector.appStoreVersion = -2;
		BindHelper.gameBoxVersion = -1;
		logic = new LoginLogic(app, new Intent());
		recorder = new Recorder();
	}

	/** An app store with its account service, signed with a certificate other than the expected one. */
	private void installAppStore(int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = STORE;
		info.versionCode = version;
		info.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = STORE;
		ServiceInfo service = new ServiceInfo();
		service.packageName = STORE;
		service.name = SERVICE.getClassName();
		service.exported = true;
		service.applicationInfo = info.applicationInfo;
		info.services = new ServiceInfo[] { service };
		shadowOf(app.getPackageManager()).installPackage(info);
		// Put back to setUp's -2 after each install; the connect that follows the second install
		// is expected to leave 30 there.
		AccountServiceConnector.appStoreVersion = -2;
	}

	@Test
	public void connectWithoutAccountServiceLeavesSdkLogin() {
		// A game box version is set but no app store is installed, so a single false report and an
		// unbound executor are expected.
		BindHelper.gameBoxVersion = 300;
		logic.connectAccountService(recorder);
		assertEquals(Arrays.asList(false), recorder.results);
		assertFalse(logic.executor.isServiceBound());
		assertEquals(-1, AccountServiceConnector.appStoreVersion);
	}

	@Test
	public void oldOrForeignAppStoreIsRefusedAndLateConnectionIgnored() {
		// Neither the version 29 package nor the version 30 package makes a connect report true,
		// and no service connection is left bound.
		installAppStore(29);
		logic.connectAccountService(recorder);
		installAppStore(30);
		logic.connectAccountService(recorder);
		assertEquals(30, AccountServiceConnector.appStoreVersion);
		assertEquals(Arrays.asList(false, false), recorder.results);
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

		// From here the bind pieces are built by hand: one task shared by two BindState objects,
		// one per attempt, so the order of connection and timeout can be chosen.
		AccountServiceConnector connector = new AccountServiceConnector(app);
		connector.callback = new ServiceConnectCallback(logic, recorder);
		AppStoreBindTask task = new AppStoreBindTask(connector);
		BindState late = new BindState(task);
		// Timeout first: the connection that arrives afterwards on the same BindState must be
		// ignored, adding only a false result.
		new BindTimeoutTask(task, late).run();
		new AccountServiceConnection(task, late).onServiceConnected(SERVICE, new Binder());
		assertEquals(Arrays.asList(false, false, false), recorder.results);
		assertFalse(logic.executor.isServiceBound());

		BindState onTime = new BindState(task);
		// Connection first: it reports true and marks the executor bound, and the timeout that
		// runs afterwards adds nothing.
		new AccountServiceConnection(task, onTime).onServiceConnected(SERVICE, new Binder());
		new BindTimeoutTask(task, onTime).run();
		assertEquals(Arrays.asList(false, false, false, true), recorder.results);
		assertTrue(logic.executor.isServiceBound());
	}

	@Test
	public void autoLoginChoice() {
		SdkUtils.saveLoginAccount(app, "saved1");
		// The empty name and the name with a space are dropped, the saved account goes last and
		// the others come in reverse order: a1, d1 become d1, a1, then saved1.
		LinkedList remote = logic.filterRemoteAccounts(new String[] { "a1", "", "bad name", "saved1", "d1" });
		assertEquals(Arrays.asList("d1", "a1", "saved1"), remote);
		logic.createAccountList(remote);
		// A cached account only counts once it has a password, and neither auto-login path is open
		// before a token is stored for it.
		assertFalse(logic.hasCachedAccountsWithoutSaved());
		logic.accountList.setPassword("a1", "auto");
		assertTrue(logic.hasCachedAccountsWithoutSaved());
		assertFalse(logic.canAutoLoginBySdkSelf());
		assertFalse(logic.canAutoLoginByService());

		// Storing encoded tokens for a1 opens self login: the params then use login type 4 and
		// carry the decoded qt.
		TokenStore.getInstance(app).addUserInfo("a1", TokenStore.encode("t1"), TokenStore.encode("qt1"), TokenStore.encode("{}"), "", "", "", "", "");
		assertTrue(logic.canAutoLoginBySdkSelf());
		LoginTypeProvider params = logic.createLoginParams(false, null, null);
		assertEquals(4, params.loginType);
		assertEquals("a1", params.account);
		assertEquals("qt1", params.cachedQt);

		LoginLogic other = new LoginLogic(app, new Intent());
		other.createAccountList(remote);
		// A separate LoginLogic with a password of another form on d1 gets login type 2, and once
		// its executor holds a binder, type 1.
		other.accountList.setPassword("d1", "0123456789abcdef0123456789abcdef");
		assertTrue(other.canAutoLoginBySdkSelf());
		assertEquals(2, other.createLoginParams(false, null, null).loginType);
		other.executor.accountService = new Binder();
		assertTrue(other.canAutoLoginByService());
		assertEquals(1, other.createLoginParams(false, null, null).loginType);
	}

	@Test
	public void disconnectUnbindsOnlyWhatWasBoundAndEndsTheBoundState() {
		// Called before anything was connected; it must not fail.
		logic.disconnectAccountService();
		installAppStore(40);
		logic.connectAccountService(recorder);
		// a service connected earlier; the refused bind's connection was never bound
		logic.executor.accountService = new Binder();
		logic.disconnectAccountService();
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());

		// The connector is private, so it is read by reflection to plant a connection that counts
		// as bound.
		AccountServiceConnector connector = ReflectionHelpers.getField(logic, "accountServiceConnector");
		connector.connection = new AccountServiceConnection(null, null);
		logic.executor.accountService = new Binder();
		// The first disconnect clears the bound state and drops the connection; the second finds
		// none, which leaves exactly one unbind.
		logic.disconnectAccountService();
		assertFalse(logic.executor.isServiceBound());
		assertNull(connector.connection);
		logic.disconnectAccountService();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
