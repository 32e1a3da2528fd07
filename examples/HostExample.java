/*
 * Drives each module in one Robolectric test, against the servers of the loopback package. It
 * calls the device-info and reachability functions, makes a subscription purchase through
 * BillingActivity, registers a device with the push service, and runs the SDK's login, friends
 * list, phone-binding screen and floating icon. The order matters: setHost comes first, and each
 * extension is loaded before its functions are called. Login must also end before the steps that
 * read the session's qid and token. Background work is awaited by bounded loops that poll a result
 * field, so a wait that runs out lets the test go on and print whatever it has.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dalvara.extensions.android.coremobile.CoreMobileExtension;
import com.midedor.inapppurchase.Extension;
import com.midedor.inapppurchase.activities.BillingActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.social.ConnectCallback;
import com.qihoo.gamecenter.sdk.social.FloatingIconManager;
import com.qihoo.gamecenter.sdk.social.FriendsListManager;
import com.qihoo.gamecenter.sdk.social.IRemoteService;
import com.qihoo.gamecenter.sdk.social.LoginListener;
import com.qihoo.gamecenter.sdk.social.LoginLogic;
import com.qihoo.gamecenter.sdk.social.LoginRequest;
import com.qihoo.gamecenter.sdk.social.RemoteServiceStub;
import com.qihoo.gamecenter.sdk.social.SdkConfig;
import com.qihoo.gamecenter.sdk.social.SdkUtils;
import com.qihoo.gamecenter.sdk.social.SessionStore;
import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;
import com.qihoo.psdk.remote.PushBridge;
import com.qihoo.psdk.remote.PushConfig;
import com.qihoo.psdk.remote.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import loopback.ConfigServer;
import loopback.FriendsServer;
import loopback.PushConfigServer;
import loopback.PushServer;
import loopback.SignInServer;
import loopback.SmsServer;
import loopback.TokenServer;

import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the hosts' part: AIR's for the two extensions, Android's and the game's for the SDK.
 * Run: mvn -B test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	/** What AIR does: initialize the extension, create its context, read its function table. */
	private static Map<String, FREFunction> load(FREExtension extension) {
		extension.initialize();
		// For CoreMobileContext, getFunctions is also where the application context is saved and
		// the connectivity receiver is registered. Nothing of that extension works until this has
		// run.
		return extension.createContext("").getFunctions();
	}

	private static FREObject call(Map<String, FREFunction> functions, String name, FREObject... args) {
		// Passes no context, because CoreMobileFunction.call ignores its context argument and uses
		// the one it was built with. A name missing from the table makes get return null, and the
		// call then throws NullPointerException.
		return functions.get(name).call(null, args);
	}

	/** Lets the app's threads and the main looper run a little. */
	private static void pause() throws InterruptedException {
		// The sleep gives background threads time to work, and idle then runs every task already
		// due on the main looper, where callbacks and UI work are posted.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static final class PrintingLoginListener extends LoginListener {
		/**
		 * Null until onResult runs; the wait after startLoginTask polls it.
		 */
		JSONObject result;

		@Override
		public void onResult(JSONObject result) {
			this.result = result;
			System.out.println("login result: " + result);
		}
	}

	static final class PrintingCallback implements IDispatcherCallback {
		final String name;
		/**
		 * Null until onFinished runs; the waits poll it.
		 */
		String data;

		PrintingCallback(String name) {
			this.name = name;
		}

		@Override
		public void onFinished(String data) {
			this.data = data;
			System.out.println(name + ": " + data);
		}
	}

	static final class PrintingConnectCallback implements ConnectCallback {
		@Override
		public void onConnected(boolean serviceBound) {
			System.out.println("account service bound: " + serviceBound);
		}

		@Override
		public void onDisconnected() {
		}
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// setup takes the activity through to resumed. It is the host activity for FREContext, and
		// the one whose started intents are read below.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before any extension is loaded, since CoreMobileContext.getFunctions calls
		// getActivity.
		FREContext.setHost(activity, new FREContext.StatusListener() {
			@Override
			public void onStatusEvent(FREContext context, String code, String level) {
				System.out.println("status event: " + code + " " + level);
			}
		});

		Map<String, FREFunction> coreMobile = load(new CoreMobileExtension());
		System.out.println("network reachable: " + call(coreMobile, "getInfo").getAsBool());
		System.out.println("device: " + call(coreMobile, "getDetails").getAsString());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the purchase. With no active
		// network, isNetworkReachable returns false.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast reaches the receiver that getFunctions registered only when the main
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		Map<String, FREFunction> purchases = load(new Extension());
		// The purchase functions get Extension.context as their context, unlike call, which passes
		// null.
		purchases.get("init").call(Extension.context, new FREObject[] {FREObject.newObject("no-key"), FREObject.newObject(true)});
		purchases.get("makeSubscription").call(Extension.context, new FREObject[] {FREObject.newObject("monthly")});
		// Robolectric records the intent that the subscription started instead of launching it.
		// The activity is therefore built from that intent by hand next, and its onCreate makes
		// the purchase and finishes.
		Intent billing = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + billing.getComponent().getShortClassName());
		Robolectric.buildActivity(BillingActivity.class, billing).setup();
		// Restored only after the purchase, so BillingActivity ran with no active network.
		shadowOf(connectivity).setActiveNetworkInfo(network);

		PushServer push = new PushServer();
		PushConfig.configUrl = PushConfigServer.serve(push);
		Intent pushIntent = new Intent(app, PushService.class);
		PushBridge bridge = (PushBridge) Robolectric.buildService(PushService.class, pushIntent).create().get().onBind(pushIntent);
		// Waits at most 100 × 50 ms = 5 s for the bridge to report the test server's address. On
		// timeout the test goes on and prints what it got.
		for (int i = 0; i < 100 && !push.address().equals(bridge.getPushServerAddress()); i++) {
			Thread.sleep(50);
		}
		System.out.println("push server: " + bridge.getPushServerAddress());
		bridge.register(bridge.getAppId(), "device-1", "player one");
		// Same 5 s bound, this time until the registered device shows as online.
		for (int i = 0; i < 100 && !bridge.isOnline("device-1"); i++) {
			Thread.sleep(50);
		}
		System.out.println("device-1 online: " + bridge.isOnline("device-1") + ", alias: " + bridge.getAlias("device-1"));

		SdkConfig.serverUrl = SignInServer.start();
		SmsServer.start();
		FriendsServer.start();
		ConfigServer.start();
		// The servers are started, and their URL and key stored in SdkConfig, before any login
		// object is made.
		SdkConfig.serverPublicKey = TokenServer.start();
		SignInServer.register("alice", "secret");
		LoginLogic login = new LoginLogic(activity, new Intent().putExtra("hide_guide", true));
		login.connectAccountService(new PrintingConnectCallback());
		login.createAccountList(login.filterRemoteAccounts(null));
		PrintingLoginListener listener = new PrintingLoginListener();
		login.startLoginTask(new LoginRequest(login, listener, "alice", "secret"));
		// Up to 250 pauses, which is at least 5 s of sleep, until the listener has a result.
		for (int i = 0; i < 250 && listener.result == null; i++) {
			pause();
		}
		System.out.println("token renewed by auto login: " + SdkUtils.autoLogin(app));
		// The logged-in session's qid; the friends and floating-icon steps depend on login having
		// ended.
		String qid = SessionStore.getQid();

		FriendsServer.addFriend(qid, "20001", "张三", false);
		PrintingCallback friends = new PrintingCallback("friends");
		// The extras are strings and ask for the first 20 friends, starting at index 0.
		FriendsListManager.getInstance().loadFriends(app, new Intent().putExtra("qid", qid).putExtra("start", "0").putExtra("count", "20"), friends);
		for (int i = 0; i < 250 && friends.data == null; i++) {
			pause();
		}

		// There is no screen_orientation extra, so ContainerActivity reads false and shows the
		// full VerifyPhoneNumberDialog rather than the popup.
		SdkUtils.invokeSdkActivity(activity, new Intent().putExtra("function_code", ContainerActivity.FUNCTION_ACCOUNT_BIND), new PrintingCallback("bind"));
		// As with billing, the started intent is launched by hand.
		Robolectric.buildActivity(ContainerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		System.out.println("bind screen showing: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());

		String game = app.getPackageName();
		// The game's package is enabled, whitelisted and given one menu item before the remote
		// service starts.
		ConfigServer.enable(game, true);
		ConfigServer.whitelist(game);
		ConfigServer.addItem(game, "gift", "礼包", true);
		Intent remoteIntent = new Intent(app, QRemoteService.class);
		QRemoteService service = Robolectric.buildService(QRemoteService.class, remoteIntent).create().get();
		IRemoteService remote = RemoteServiceStub.asInterface(service.onBind(remoteIntent));
		// Starts the in-game service with the session's qid and token from the login.
		remote.startWithParams(game, qid, SessionStore.getQt());
		FloatingIconManager icon = FloatingIconManager.getInstance(app);
		// baseView stays null until the icon is shown; the bound is the same as the login wait.
		for (int i = 0; i < 250 && icon.baseView == null; i++) {
			pause();
		}
		System.out.println("float icon shown at x=" + icon.baseParams.x + " with " + icon.menuItems.size() + " menu item(s)");
	}
}
