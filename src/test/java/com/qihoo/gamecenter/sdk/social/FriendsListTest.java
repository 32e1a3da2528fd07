/*
 * Checks how FriendsListManager loads a friends page from loopback token and friends servers,
 * keeps it in OfflineFriendsStore and sorts it. Each load passes an Intent with qid, start, count
 * and the exclude flag, then waits on Results, which queues every callback and runs the main
 * looper while it polls. HeldServer delays the friends reply behind a latch, so a second load can
 * be issued while the first is still waiting.
 */
package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import loopback.FriendsServer;
import loopback.LoopbackServer;
import loopback.TokenServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

	private Application app;
	private final Results results = new Results();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The token server's start returns a key that is stored as the SDK's server public key;
		// the friends server shares the same loopback URL.
		SdkConfig.serverPublicKey = TokenServer.start();
		FriendsServer.start();
		SdkConfig.serverUrl = LoopbackServer.url();
	}

	@Test
	public void loadsSortedPageAndKeepsIt() throws Exception {
		FriendsServer.addFriend("u1", "11", "张三", false);
		FriendsServer.addFriend("u1", "12", "阿明", false);
		FriendsServer.addFriend("u1", "13", "波波", true);
		FriendsServer.addFriend("u1", "14", "陈四", false);
		String res = load("u1", "0", "3", false);
		// Friend 13 has the other-friend flag and comes first; the page of three leaves out 14,
		// and the reply is kept for u1 exactly as returned.
		assertEquals("[13, 12, 11]", qids(res));
		assertEquals(res, OfflineFriendsStore.load(app, "u1"));
		// From start 1 with exclude set, the other friend 13 is left out, and the exclude choice
		// is kept as a setting.
		assertEquals("[12, 14]", qids(load("u1", "1", "5", true)));
		assertTrue(FriendsListManager.isExcludeOtherFriend(app));
	}

	@Test
	public void offlineGivesKeptListOnceLoggedIn() throws Exception {
		FriendsServer.addFriend("u2", "21", "甲", false);
		String online = load("u2", null, null, false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		// Offline with no bound account, even a kept list isn't given; once u2 is saved as the
		// bound account the kept online reply comes back unchanged, while u9 has none.
		assertEquals("no data found", new JSONObject(load("u2", null, null, false)).getString("errmsg"));
		ConfigReader.saveBindAccount(app, "u2");
		assertEquals(online, load("u2", null, null, false));
		assertEquals("no data found", new JSONObject(load("u9", null, null, false)).getString("errmsg"));
	}

	@Test
	public void secondLoadReplacesFirst() throws Exception {
		FriendsServer.addFriend("u3", "31", "乙", false);
		FriendsServer.addFriend("u4", "41", "丙", false);
		CountDownLatch gate = new CountDownLatch(1);
		// Both loads reach the held handler; the first waits on the gate, which the second load
		// opens only after its own request has been sent.
		LoopbackServer.handle(FriendsServer.PATH, new HeldServer(gate));
		FriendsListManager.getInstance().loadFriends(app, intent("u3", null, null, false), results);
		String second = load("u4", null, null, false, gate);
		assertEquals("[41]", qids(second));
		// The first load's reply never reaches the callback: 300 ms bring nothing beyond the
		// second reply.
		assertNull(results.queue.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void serverErrorIsPassedOnAndNotKept() throws Exception {
		JSONObject res = new JSONObject(load("u5", null, null, false));
		// u5 has no friends on the server, and the server's errno 1001 reaches the caller; a wrong
		// path gives 400.
		assertEquals(1001, res.getInt("errno"));
		SdkConfig.serverUrl = LoopbackServer.url() + "/missing";
		FriendsServer.addFriend("u6", "61", "丁", false);
		assertEquals(400, new JSONObject(load("u6", null, null, false)).getInt("errno"));
		// Neither failed reply is kept offline.
		assertNull(OfflineFriendsStore.load(app, "u5"));
		assertNull(OfflineFriendsStore.load(app, "u6"));
	}

	@Test
	public void comparatorPutsOtherFriendsFirstThenNicksInChineseOrder() throws Exception {
		List list = new ArrayList();
		for (String s : new String[] { "0张", "1波", "0阿", "1张", "0波" })
			list.add(new JSONObject().put("otherfriend", s.substring(0, 1)).put("nick", s.substring(1)));
		FriendsListManager.sortFriends(FriendsListManager.getInstance(), list);
		List<String> got = new ArrayList<String>();
		for (Object o : list)
			got.add(((JSONObject) o).getString("otherfriend") + ((JSONObject) o).getString("nick"));
		// Flag 1 comes before 0, then nicks follow in Chinese order 阿, 波, 张 within each group.
		assertEquals(Arrays.asList("1波", "1张", "0阿", "0波", "0张"), got);
	}

	private String load(String qid, String start, String count, boolean exclude) throws Exception {
		return load(qid, start, count, exclude, null);
	}

	private String load(String qid, String start, String count, boolean exclude, CountDownLatch gate) throws Exception {
		FriendsListManager.getInstance().loadFriends(app, intent(qid, start, count, exclude), results);
		// Opened after this request is sent, so a held first request and this one are both waiting
		// when the handler goes on.
		if (gate != null)
			gate.countDown();
		return results.next();
	}

	private static Intent intent(String qid, String start, String count, boolean exclude) {
		return new Intent().putExtra("qid", qid).putExtra("start", start).putExtra("count", count)
				.putExtra("exclude_other_friend", exclude);
	}

	private static String qids(String res) throws Exception {
		JSONArray data = new JSONObject(res).getJSONArray("data");
		List<String> qids = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++)
			qids.add(data.getJSONObject(i).getString("qid"));
		return qids.toString();
	}

	private static final class Results implements IDispatcherCallback {
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

		@Override
		public void onFinished(String data) {
			queue.add(data);
		}

		String next() throws InterruptedException {
			// Up to 300 rounds of 10 ms, about three seconds; the looper runs each round because
			// the callback can be posted to the main thread.
			for (int i = 0; i < 300; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				String data = queue.poll(10, TimeUnit.MILLISECONDS);
				if (data != null)
					return data;
			}
			throw new AssertionError("no callback");
		}
	}

	/** The friends server, answering only once the gate opens. */
	private static final class HeldServer implements LoopbackServer.Handler {
		final CountDownLatch gate;

		HeldServer(CountDownLatch gate) {
			this.gate = gate;
		}

		@Override
		public String answer(String path, Map<String, String> params) throws Exception {
			// Waits at most three seconds and then answers anyway, so a gate that is never opened
			// can't hang the test.
			gate.await(3, TimeUnit.SECONDS);
			return FriendsServer.answer(params);
		}
	}
}
