/*
 * Tests PushService's bridge against a local push server whose address comes from a config server.
 * The first setUp creates the push server and serves its config. Every setUp sets a 200 ms
 * heartbeat, builds the service and polls until the bridge reports that server's address. Session
 * threads and packs outlive each test, so tests use distinct device ids and check only their own.
 * calmHeartbeat restores a 3 minute interval after the class.
 */
package com.qihoo.psdk.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;
import java.util.Map;

import loopback.LoopbackServer;
import loopback.PushConfigServer;
import loopback.PushServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session's threads and packs are static: they start once, with the first service, and stay. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	/**
	 * Static and made once, because the session's threads stay connected to it across tests.
	 */
	private static PushServer push;

	private PushService service;

	private PushBridge bridge;

	@Before
	public void bindService() throws Exception {
		if (push == null) {
			push = new PushServer();
			PushConfig.configUrl = PushConfigServer.serve(push);
		}
		// The short interval lets the ping test see a new ping within its 5 s polling.
		PushSession.setHeartbeatInterval(200);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class);
		service = Robolectric.buildService(PushService.class, intent).create().get();
		bridge = (PushBridge) service.onBind(intent);
		// Waits up to 100 tries of 50 ms for the address fetched from the config server.
		for (int i = 0; i < 100 && !bridge.getPushServerAddress().equals(push.address()); i++) {
			Thread.sleep(50);
		}
	}

	@AfterClass
	public static void calmHeartbeat() {
		PushSession.setHeartbeatInterval(3 * 60 * 1000);
	}

	private void registerOnline(String deviceId) throws Exception {
		// register must return true, and then the device must come online within 5 s.
		assertTrue(bridge.register(bridge.getAppId(), deviceId, "alias " + deviceId));
		awaitOnline(deviceId);
	}

	private void awaitOnline(String deviceId) throws InterruptedException {
		for (int i = 0; i < 100 && !bridge.isOnline(deviceId); i++) {
			Thread.sleep(50);
		}
		assertTrue(bridge.isOnline(deviceId));
	}

	@Test
	public void startFetchesServerListAndSetsAddress() {
		assertEquals(push.address(), bridge.getPushServerAddress());
	}

	@Test
	public void nonAsciiDeviceRegistersAndGoesOnline() throws Exception {
		registerOnline("玩家二号");
	}

	@Test
	public void registerReachesServerAndGoesOnline() throws Exception {
		String appId = bridge.getAppId();
		assertEquals("10001", appId);
		registerOnline("dev-a");
		// registerWithKey registers on the server under the key, not the device id.
		assertTrue(bridge.registerWithKey(appId, "dev-b", "alias b", "key-b"));
		awaitOnline("dev-b");
		assertTrue(push.isRegistered(appId, "dev-a"));
		assertTrue(push.isRegistered(appId, "key-b"));
		// The server log must hold the register line for dev-a in this exact form.
		assertTrue(push.received().contains("2 u:" + appId + "@dev-a\nt=300"));
		assertEquals("alias b", bridge.getAlias("dev-b"));
		assertFalse(bridge.isOnline("nobody"));
		// Unknown devices are offline and have an empty alias.
		assertEquals("", bridge.getAlias("nobody"));
	}

	@Test
	public void heartbeatPingGetsPongAndMessageIsAcked() throws Exception {
		registerOnline("dev-c");
		PackInfo pack = PackRegistry.packs.get("dev-c");
		// Zeroing lastActiveTime and noting the last "0 " in the log lets the loop detect both a
		// new ping and a new activity time.
		pack.lastActiveTime = 0;
		int pings = push.received().lastIndexOf("0 ");
		for (int i = 0; i < 100 && (push.received().lastIndexOf("0 ") <= pings || pack.lastActiveTime == 0); i++) {
			Thread.sleep(50);
		}
		assertTrue(push.received().lastIndexOf("0 ") > pings);
		assertTrue(pack.lastActiveTime > 0);
		// A message sent to dev-c must be acknowledged within 5 s.
		String id = push.send(bridge.getAppId(), "dev-c", "hello");
		for (int i = 0; i < 100 && !push.acked(id); i++) {
			Thread.sleep(50);
		}
		assertTrue(push.acked(id));
	}

	@Test
	public void idlePackIsUnregisteredAndNoNetworkDropsPacks() throws Exception {
		String appId = bridge.getAppId();
		registerOnline("dev-d");
		PackInfo pack = PackRegistry.packs.get("dev-d");
		// what ActivePackCheckThread does for a pack idle past its limit
		PackRegistry.unregisterPack(service, pack.deviceId, "dev-d");
		for (int i = 0; i < 100 && push.isRegistered(appId, "dev-d"); i++) {
			Thread.sleep(50);
		}
		assertFalse(push.isRegistered(appId, "dev-d"));
		// Unregistering sends a "5 u:appId@device" line and clears the alias.
		assertTrue(push.received().contains("5 u:" + appId + "@dev-d"));
		assertEquals("", bridge.getAlias("dev-d"));

		registerOnline("dev-e");
		ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, refreshing the session must drop every pack.
		PushSession.refreshSession(service, false);
		assertTrue(PackRegistry.packs.isEmpty());
		// the session's threads may hold this service
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	@Test
	public void packetLayout() {
		// The exact bytes of ping and unregister packets are compared.
		assertArrayEquals(new byte[] { 0, 5, 0, 0 }, MsgConverter.encodePing());
		assertArrayEquals(new byte[] { 0, 5, 0, 5, 0, 5, 'u', ':', 'a', '@', 'b' },
				MsgConverter.encodeUnregister("a", "b"));
	}

	@Test
	public void malformedServerLineKeepsAddress() throws Exception {
		// The handler answers each request with its own "line" parameter, so every pass serves a
		// single chosen line.
		LoopbackServer.handle("/bad", new LineServer());
		// fetchPushServer is private and static, so it is found and invoked through reflection
		// with a null receiver.
		Method fetch = PushSession.class.getDeclaredMethod("fetchPushServer", Context.class);
		fetch.setAccessible(true);
		String url = PushConfig.configUrl;
		try {
			for (String line : new String[] { "127.0.0.1", "127.0.0.1:port" }) {
				PushConfig.configUrl = LoopbackServer.url() + "/bad?line=" + line;
				fetch.invoke(null, service);
				// A line without a port, or with a port that is not numeric, must leave the
				// previous address in place.
				assertEquals(push.address(), bridge.getPushServerAddress());
			}
		} finally {
			// Restored in finally because configUrl is static and later tests fetch from it.
			PushConfig.configUrl = url;
		}
	}

	/** A server list whose one line is the request's "line". */
	private static final class LineServer implements LoopbackServer.Handler {
		@Override
		public String answer(String path, Map<String, String> params) {
			return params.get("line");
		}
	}
}
