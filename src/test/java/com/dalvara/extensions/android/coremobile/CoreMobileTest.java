/*
 * Robolectric tests that drive an extension's functions through its FRE function table. Setup
 * records each status event as "code/level", initializes the extension, creates a context and
 * keeps its function map. call() wraps plain Java values as FREObjects and invokes a function by
 * name. The tests cover reachability events, notification posting with asset or app icons,
 * one-shot and repeating schedules and their restore on boot, device details, stored values and
 * bad arguments. Some effects arrive through the main looper or another thread, so tests idle the
 * looper or poll.
 */
package com.dalvara.extensions.android.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CoreMobileTest {
    /**
     * Events are kept in arrival order, and assertions compare the list's toString, e.g.
     * "[NETWORK_REACHABILITY_CHANGED/false]".
     */
    private final List<String> events = new ArrayList<String>();
    private Application app;
    private Map<String, FREFunction> functions;
    private FREContext context;

    @Before
    public void createAsAirDoes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is set before createContext, so events raised while the context starts are
        // also recorded.
        FREContext.setHost(activity, new FREContext.StatusListener() {
            @Override
            public void onStatusEvent(FREContext source, String code, String level) {
                events.add(code + "/" + level);
            }
        });
        CoreMobileExtension extension = new CoreMobileExtension();
        extension.initialize();
        context = extension.createContext("");
        functions = context.getFunctions();
    }

    /**
     * Integer is checked before Double, so 5 stays an int and 2.0 becomes a number. Any other
     * non-null type fails the String cast with ClassCastException. An unknown name makes
     * functions.get return null and the call throws NullPointerException.
     */
    private FREObject call(String name, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            objects[i] = a instanceof Integer ? FREObject.newObject((Integer) a) : a instanceof Double ? FREObject.newObject((Double) a)
                    : a instanceof Boolean ? FREObject.newObject((Boolean) a) : FREObject.newObject((String) a);
        }
        return functions.get(name).call(context, objects);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns null while nothing is posted under that id.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void functionTableNamesEveryFunction() {
        // The table must hold exactly 12 functions, so adding or removing one means updating this
        // count.
        assertEquals(12, functions.size());
        assertTrue(functions.get("scheduleRepeating") instanceof ScheduleRepeatingFunction);
        assertTrue(functions.get("getDetails") instanceof GetDetailsFunction);
        assertTrue(functions.get("reset") instanceof ResetFunction);
    }

    @Test
    public void reachabilityChangeIsAnsweredAndDispatchedOnce() throws Exception {
        // The test starts with a connected network and expects getInfo to read true.
        assertTrue(call("getInfo").getAsBool());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two identical broadcasts are sent, yet one event is expected, so the same reachability
        // must not be reported twice.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper, so idle it before reading events.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[NETWORK_REACHABILITY_CHANGED/false]", events.toString());
        assertFalse(call("getInfo").getAsBool());
    }

    @Test
    public void showNotificationPostsWithAssetIconOrAppIcon() throws Exception {
        File apk = new File(app.getCacheDir(), "app.apk");
        // A tiny zip stands in as the app's package, and sourceDir points at it, so
        // "icons/small.png" resolves to its assets/ entry.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("r.txt"));
        zip.putNextEntry(new ZipEntry("assets/icons/small.png"));
        zip.write(new byte[] {1, 2, 3});
        zip.close();
        app.getApplicationInfo().sourceDir = apk.getPath();

        // Posts under id 0; the icon argument is a path inside assets/.
        call("showNotification", "Title", "Text", "Sub", "icons/small.png", "", true, 1, "", 2);
        Notification notification = awaitPosted(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        // The found asset must give a URI icon.
        assertEquals(Icon.TYPE_URI, notification.getSmallIcon().getType());

        call("showNotification", "Other", "Text", "Sub", "icons/missing.png", "", true, 1, "", 2);
        // awaitPosted returns as soon as id 0 holds any notification, possibly the earlier one, so
        // this loop waits until the "Other" notification replaces it.
        while (!"Other".equals(awaitPosted(0).extras.getString(Notification.EXTRA_TITLE))) {
            Thread.sleep(20);
        }
        // The missing asset must fall back to a resource icon.
        assertEquals(Icon.TYPE_RESOURCE, posted(0).getSmallIcon().getType());
    }

    private Notification awaitPosted(int id) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about 5 s, idling the main looper each round so
        // work queued there can post.
        for (int i = 0; i < 250 && posted(id) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(posted(id));
        return posted(id);
    }

    @Test
    public void scheduledNotificationFiresUnderItsIdOnce() throws Exception {
        long time = System.currentTimeMillis() + 60000;
        // The time goes in as a double, the type FRE numbers arrive as, and 7 is the notification
        // id.
        call("scheduleNotification", 7, (double) time, "Later", "Text", "", "Sub", "", "", "");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(time, alarm.triggerAtTime);
        // Sends the alarm's PendingIntent at once instead of waiting a minute.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", posted(7).extras.getString(Notification.EXTRA_TITLE));
        // After firing, nothing may remain in the notification prefs, so a one-shot entry is
        // removed once it is shown.
        assertTrue(app.getSharedPreferences("CoreMobileNotifications", 0).getAll().isEmpty());
    }

    @Test
    public void repeatingNotificationAndBootRescheduleWhatIsStillDue() throws Exception {
        long now = System.currentTimeMillis();
        // The start is 5 s in the past with a 60000 ms interval, and the alarm must keep that
        // interval.
        call("scheduleRepeating", 1, (double) (now - 5000), 60000.0, "Daily", "Text", "", "", "", "", "");
        assertEquals(60000, alarms().peekNextScheduledAlarm().interval);
        call("scheduleNotification", 2, (double) (now + 60000), "Soon", "Text", "", "", "", "", "");
        // Id 3 is already a minute overdue when it is scheduled.
        call("scheduleNotification", 3, (double) (now - 60000), "Past", "Text", "", "", "", "", "");
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling every alarm stands for the alarms lost on reboot.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }

        // The boot broadcast must restore exactly two alarms, the repeating one and id 2. The
        // overdue id 3 must be gone from the prefs.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertNull(app.getSharedPreferences("CoreMobileNotifications", 0).getString("3", null));
    }

    @Test
    public void detailsDescribeTheDevice() throws Exception {
        JSONObject details = new JSONObject(call("getDetails").getAsString());
        assertEquals(android.os.Build.MODEL, details.getString("model"));
        // The expected "35" depends on the SDK level the test runs under.
        assertEquals("35", details.getString("sdkLevel"));
        assertEquals(app.getPackageName(), details.getString("packageName"));
    }

    @Test
    public void setValuesAreReadBackAndReset() throws Exception {
        // getState must read back setInt's 5, and getStatus must read true after the boolean
        // setters. reset brings them to 0 and false.
        call("setInt", 5);
        call("setFlag", true);
        call("setBoolean", true);
        call("setDouble", 2.5);
        assertEquals(5, call("getState").getAsInt());
        assertTrue(call("getStatus").getAsBool());
        call("reset");
        assertEquals(0, call("getState").getAsInt());
        assertFalse(call("getStatus").getAsBool());
    }

    @Test
    public void unreadableArgumentsFailTheCall() throws Exception {
        try {
            // A string where an int is read must surface as IllegalArgumentException.
            call("setInt", "five");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Six arguments where the other tests pass nine, so reading past the end must throw
            // ArrayIndexOutOfBoundsException out of the call.
            call("scheduleNotification", 1, 2.0, "a", "b", "c", "d");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
