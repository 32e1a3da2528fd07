/*
 * Tests the floating icon that QRemoteService shows for an enabled game, against a loopback config
 * server that enables packages and serves seven menu items. start launches the service for a
 * package and waits for FloatIconManager to take it. FloatingIconManager then owns the icon
 * window, its menu windows, its state and a timer handler that tick drives by hand. setUp resets
 * both singleton managers, and tearDown releases any icon a test started. Touches go to a window's
 * root view through ev, so click, tap and drag pass through the icon's own touch handling.
 */
package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import loopback.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's classes are instrumented so that their System.currentTimeMillis() follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qihoo.gamecenter.sdk")
public class FloatIconTest {
	static final String GAME = "com.game.icon";

	/**
	 * Static because the config server outlives each test instance, so the items are added only
	 * once per run.
	 */
	static boolean configured = false;
	Application app;
	QRemoteService service;
	FloatingIconManager icon;
	/**
	 * The events the menu callback reports, in order; tests compare them with lists such as 1, 2.
	 */
	final List<Integer> events = new ArrayList<Integer>();

	static final class Events implements FloatMenuCallback {
		final List<Integer> events;

		Events(List<Integer> events) {
			this.events = events;
		}

		@Override
		public void onAction(int event) {
			events.add(event);
		}

		@Override
		public void onItemClick(MenuItemHolder holder) {
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SdkConfig.serverUrl = ConfigServer.start();
		ConfigServer.enable(GAME, true);
		// the stand-in and the singletons outlive a test: the menu is told once, the managers start anew
		if (!configured) {
			configured = true;
			for (int i = 0; i < 7; i++) {
				// Seven items, k0 to k6, named 项0 to 项6; only the first and the last carry the
				// true flag, which the red-point test finds again on the first menu item and on
				// the second item of the second row.
				ConfigServer.addItem(GAME, "k" + i, "项" + i, i == 0 || i == 6);
			}
		}
		// Both singletons are cleared, the second by reflection on its private field, so each test
		// builds its managers anew.
		FloatIconManager.instance = null;
		Field f = FloatingIconManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		service = Robolectric.buildService(QRemoteService.class).create().get();
	}

	@After
	public void tearDown() {
		if (icon != null) {
			icon.release();
		}
	}

	/** Starts the icon for the package as the service's start does; the icon manager once the callback has run. */
	FloatingIconManager start(String pkg) throws Exception {
		FloatIconManager.getInstance().menuCallback = new Events(events);
		service.startWithParams(pkg, "1001", "qt");
		// Waits at most 250 rounds of 20 ms, about five seconds, for the menu manager to report
		// this package as current.
		for (int i = 0; i < 250 && !pkg.equals(FloatIconManager.getInstance().getCurrentPkg()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Stays null for a package the config server hasn't enabled, and then no tick runs.
		icon = FloatingIconManager.getInstance(null);
		if (icon != null) {
			tick(50);
		}
		return icon;
	}

	/** Lets the clock run for ms, with a tick of the icon's timer at each 250 ms and at the end. */
	void tick(long ms) {
		// The loop ends once t passes ms: tick(50) idles 50 ms and ticks once, tick(300) idles 250
		// then 50 ms with two ticks, and tick(1000) idles four times 250 ms and once 0 ms with
		// five ticks.
		for (long t = 0; t <= ms; t += 250) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, ms - t)));
			// Sent by hand after each step of clock time, so the timer's work runs a known number
			// of times.
			icon.handler.sendEmptyMessage(0);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Hands the event to a window's root, as Android does; x and y serve as the raw coordinates too. */
	void ev(View root, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void ev(int action, float x, float y) {
		ev(icon.baseView, action, x, y);
	}

	/** A tap at the window's top-left corner: the icon, or the icon's place in the menu. */
	void click(View root) {
		ev(root, MotionEvent.ACTION_DOWN, 10, 10);
		ev(root, MotionEvent.ACTION_UP, 10, 10);
	}

	/** A tap on the middle of a view, handed to the root of the window it lies in. */
	void tap(View root, int id) {
		Rect r = new Rect();
		View target = root.findViewById(id);
		// The drawing rect is in the target's own coordinates; offsetting it into the root's gives
		// the point to touch.
		target.getDrawingRect(r);
		((ViewGroup) root).offsetDescendantRectToMyCoords(target, r);
		ev(root, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		ev(root, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		shadowOf(Looper.getMainLooper()).idle();
	}

	void home() {
		// The broadcast the system sends for the home key, with the reason extra naming that key.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void drag(float x0, float x1, float y1) {
		// No clock time passes between the events, so the move is as fast as it can be: drag(30,
		// 15, 30) moves 15 px toward the left edge.
		ev(MotionEvent.ACTION_DOWN, x0, 30);
		ev(MotionEvent.ACTION_MOVE, x1, y1);
		ev(MotionEvent.ACTION_UP, x1, y1);
	}

	@Test
	public void showsIconOnlyForEnabledPackage() throws Exception {
		// com.game.off was never enabled on the config server, so no icon manager is expected for
		// it.
		start("com.game.off");
		assertNull(icon);
		start(GAME);
		assertNotNull(icon.baseView);
		// start leaves the icon at x equal to minus hideOffset, in state 11 and attached to a
		// window.
		assertEquals(-icon.hideOffset, icon.baseParams.x);
		assertEquals(11, icon.state);
		assertTrue(icon.baseView.isAttachedToWindow());
	}

	/** With no package enabled, the menu asks for the config again without holding up the main thread. */
	@Test
	public void noEnabledPackageLeavesMainThreadFree() throws Exception {
		// The package is disabled and the cached set of enabled packages emptied, so start finds
		// none; all of start must finish within ten seconds, with exactly one reload of the
		// config.
		ConfigServer.enable(GAME, false);
		Field f = FloatIconManager.class.getDeclaredField("enabledPkgs");
		f.setAccessible(true);
		((Set<?>) f.get(null)).clear();
		Instant begin = Instant.now();
		start(GAME);
		assertNull(icon);
		assertTrue(Duration.between(begin, Instant.now()).getSeconds() < 10);
		assertEquals(1, FloatIconManager.getInstance().reloadCount);
	}

	@Test
	public void clickOpensAndClosesMenu() throws Exception {
		start(GAME);
		click(icon.baseView);
		tick(50);
		assertEquals(51, icon.state);
		assertEquals(View.VISIBLE, icon.menuView.getVisibility());
		// Five items show in the first row, and the more entry is visible for the two that are
		// left.
		assertEquals(5, icon.menuManager.items.size());
		assertEquals(View.VISIBLE, icon.menuView.findViewById(FloatViewIds.moreEntry).getVisibility());
		tick(300);
		click(icon.menuView);
		tick(1000);
		assertEquals(11, icon.state);
		assertEquals(View.GONE, icon.menuView.getVisibility());
		// Opening the menu reports 1, and closing it with a click reports 2.
		assertEquals(List.of(1, 2), events);
	}

	@Test
	public void dragDocksAtNearerSide() throws Exception {
		start(GAME);
		ev(MotionEvent.ACTION_DOWN, 10, 10);
		ev(MotionEvent.ACTION_MOVE, 250, 300);
		// The 240 px move makes this a drag, state 40, with the rotate icon showing; the position
		// follows the finger less 30 and 72, so x is 220 and y is 228.
		assertEquals(40, icon.state);
		assertEquals(View.VISIBLE, icon.rotateIcon.getVisibility());
		assertEquals(250 - 30, icon.baseParams.x);
		assertEquals(300 - 72, icon.baseParams.y);
		ev(MotionEvent.ACTION_UP, 250, 300);
		assertEquals(View.GONE, icon.rotateIcon.getVisibility());
		assertEquals(12, icon.state);
		// A second after release the icon lies at 320 - 60 + hideOffset.
		tick(1000);
		assertEquals(320 - 60 + icon.hideOffset, icon.baseParams.x);
	}

	@Test
	public void flingHidesAndClickPopsOut() throws Exception {
		start(GAME);
		drag(30, 15, 30);
		// A fast 15 px move toward the left edge hides the icon in state 21; a click then gives
		// 31, and a second later 11.
		assertEquals(21, icon.state);
		tick(1000);
		click(icon.baseView);
		assertEquals(31, icon.state);
		tick(1000);
		assertEquals(11, icon.state);
	}

	@Test
	public void touchRules() throws Exception {
		start(GAME);
		ev(MotionEvent.ACTION_DOWN, 10, 10);
		// 300 ms between down and up is too long for a click, so the state stays 11.
		tick(300);
		ev(MotionEvent.ACTION_UP, 10, 10);
		assertEquals(11, icon.state); // too long for a click
		ev(MotionEvent.ACTION_DOWN, 30, 30);
		tick(800);
		ev(MotionEvent.ACTION_MOVE, 15, 30);
		assertEquals(40, icon.state); // too slow for a fling: a drag
		ev(MotionEvent.ACTION_UP, 15, 30);
		// Set directly to the state the fling test reached, to try both directions from it.
		icon.state = 21;
		drag(30, 15, 30);
		assertEquals(21, icon.state); // toward the edge: stays hidden
		drag(30, 45, 30);
		assertEquals(31, icon.state); // away from the edge: pops out
		// None of these touches opened the menu, so no event was reported.
		assertTrue(events.isEmpty());
	}

	@Test
	public void idleDimsHidesAndCollapsesMenu() throws Exception {
		start(GAME);
		click(icon.baseView);
		// After 9 s the menu is still open; 1.5 s later it has closed by itself and reported 3
		// instead of the click's 2.
		tick(9000);
		assertEquals(51, icon.state);
		tick(1500);
		assertEquals(11, icon.state);
		assertEquals(List.of(1, 3), events);
		// Another 2.1 s leaves the icon at half alpha, and 13 s after that it has hidden in state
		// 21.
		tick(2100);
		assertEquals(0.5f, (Float) field(icon, "alpha"), 0f);
		assertEquals(11, icon.state);
		tick(13000);
		assertEquals(21, icon.state);
	}

	@Test
	public void moreButtonOpensSecondRow() throws Exception {
		start(GAME);
		click(icon.baseView);
		tick(300);
		// The first row's more button opens the second row with the two remaining items, starting
		// at 项5; the same button in that row closes it.
		tap(icon.menuView, FloatViewIds.moreButton);
		assertEquals(View.VISIBLE, icon.moreMenuManager.getVisibility());
		assertEquals(2, icon.moreMenuManager.items.size());
		assertEquals("项5", ((MenuItemHolder) icon.moreMenuManager.items.get(0)).item.title);
		tap(icon.moreMenuView, FloatViewIds.moreButton);
		assertEquals(View.GONE, icon.moreMenuView.getVisibility());
	}

	@Test
	public void redPointsFollowFlags() throws Exception {
		start(GAME);
		String suffix = service.getKeySuffix(GAME);
		assertEquals(View.VISIBLE, icon.redPointView.getVisibility());
		// The flag is kept in FloatSdkPrefs under the package name plus the service's key suffix;
		// opening the menu clears it and hides the icon's dot.
		assertTrue(FloatSdkPrefs.getRedPointFlag(app, GAME + suffix));
		click(icon.baseView);
		tick(300);
		assertFalse(FloatSdkPrefs.getRedPointFlag(app, GAME + suffix));
		assertEquals(View.INVISIBLE, icon.redPointView.getVisibility());
		MenuItemHolder first = (MenuItemHolder) icon.menuManager.items.get(0);
		assertEquals(View.VISIBLE, first.redPoint.getVisibility());
		assertEquals(View.INVISIBLE, ((MenuItemHolder) icon.menuManager.items.get(1)).redPoint.getVisibility());
		tap(icon.menuView, FloatViewIds.moreButton);
		assertEquals(View.VISIBLE, ((MenuItemHolder) icon.moreMenuManager.items.get(1)).redPoint.getVisibility());
		// Tapping the first item hides its dot, moves to state 61 and sends one click report for
		// k0, which can reach the server later, so the loop waits up to 100 times 20 ms.
		tap(icon.menuView, FloatViewIds.item0);
		assertEquals(View.INVISIBLE, first.redPoint.getVisibility());
		assertEquals(61, icon.state);
		for (int i = 0; i < 100 && ConfigServer.reports("360FloatSdk_click_k0", GAME) == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, ConfigServer.reports("360FloatSdk_click_k0", GAME));
	}

	@Test
	public void homeKeyReleasesAndKeepsPosition() throws Exception {
		start(GAME);
		// Dragged to y 300 and docked, which gives the kept point (280, 228): 228 is 300 less 72,
		// as in the drag test.
		drag(10, 250, 300);
		tick(1000);
		View window = icon.baseView;
		// The home key removes the window, drops the view and the timer and keeps the last
		// position, which the next start uses.
		home();
		assertFalse(window.isAttachedToWindow());
		assertNull(icon.baseView);
		assertNull(icon.timer);
		assertEquals(new Point(280, 228), icon.lastPosition);
		start(GAME);
		assertEquals(280, icon.baseParams.x);
		assertEquals(228, icon.baseParams.y);
	}

	@Test
	public void reshownIconDimsAgain() throws Exception {
		start(GAME);
		// 2.1 s dims the icon to half alpha; after a home key and a restart, the same wait must
		// start an animation on the image again.
		tick(2100);
		assertEquals(0.5f, (Float) field(icon, "alpha"), 0f);
		home();
		start(GAME);
		tick(2100);
		assertNotNull(icon.iconImage.getAnimation());
	}

	/**
	 * Reads a field declared on the object's own class; fields of superclasses aren't found.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
