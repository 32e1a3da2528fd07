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
import com.qihoo.psdk.remote.PushBridge;
import com.qihoo.psdk.remote.PushConfig;
import com.qihoo.psdk.remote.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import loopback.PushConfigServer;
import loopback.PushServer;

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
		return extension.createContext("").getFunctions();
	}

	private static FREObject call(Map<String, FREFunction> functions, String name, FREObject... args) {
		return functions.get(name).call(null, args);
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		Map<String, FREFunction> purchases = load(new Extension());
		purchases.get("init").call(Extension.context, new FREObject[] {FREObject.newObject("no-key"), FREObject.newObject(true)});
		purchases.get("makeSubscription").call(Extension.context, new FREObject[] {FREObject.newObject("monthly")});
		Intent billing = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + billing.getComponent().getShortClassName());
		Robolectric.buildActivity(BillingActivity.class, billing).setup();
		shadowOf(connectivity).setActiveNetworkInfo(network);

		PushServer push = new PushServer();
		PushConfig.configUrl = PushConfigServer.serve(push);
		Intent pushIntent = new Intent(app, PushService.class);
		PushBridge bridge = (PushBridge) Robolectric.buildService(PushService.class, pushIntent).create().get().onBind(pushIntent);
		for (int i = 0; i < 100 && !push.address().equals(bridge.getPushServerAddress()); i++) {
			Thread.sleep(50);
		}
		System.out.println("push server: " + bridge.getPushServerAddress());
		bridge.register(bridge.getAppId(), "device-1", "player one");
		for (int i = 0; i < 100 && !bridge.isOnline("device-1"); i++) {
			Thread.sleep(50);
		}
		System.out.println("device-1 online: " + bridge.isOnline("device-1") + ", alias: " + bridge.getAlias("device-1"));
	}
}
