/*
 * Backs the extension's AIR functions. getFunctions saves the application context, starts watching
 * connectivity and builds a fresh table of function objects, each bound to this context. Values
 * stored through the setters live in this instance and are zeroed by resetValues. A scheduled
 * notification is written as JSON to SharedPreferences under its id and then given an AlarmManager
 * alarm aimed at CMLocalNotificationReceiver with that id. handleNotificationIntent rebuilds the
 * notification from the stored entry, and handleBoot sets the alarms again from the same store.
 * handleNotificationIntent and the function helpers read ExtensionUtils.appContext, so
 * getFunctions must have run in the process first.
 */
package com.dalvara.extensions.android.coremobile;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.dalvara.extensions.android.CMLocalNotificationReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** CoreMobile extension context: the function table, reachability and local notifications. */
public class CoreMobileContext extends FREContext {
    /** scheduled notifications, kept by id so that they can be set again after a boot. */
    private static final String PREFS="CoreMobileNotifications";
    /**
     * Id of the single notification channel used on API 26 and up. It is created again on every
     * build, which the platform allows for an existing id.
     */
    private static final String CHANNEL="coremobile";

    /**
     * Reachability read when the receiver was registered. It is package-visible and is not updated
     * anywhere in this class.
     */
    boolean lastReachable;
    /**
     * Non-null while registered, which guards getFunctions against registering twice and dispose
     * against unregistering twice.
     */
    private NetworkReachabilityReceiver reachabilityReceiver;
    /**
     * Values held by the set, get and reset functions; each context has its own.
     */
    private boolean boolValue;
    private double doubleValue;
    private int intValue;
    private boolean flagValue;

    /** {@inheritDoc} */
    @Override
    public Map<String, FREFunction> getFunctions() {
        // Runs on every getFunctions call and replaces the stored context with this activity's
        // application context.
        ExtensionUtils.initContext(getActivity());
        if(reachabilityReceiver==null) {
            lastReachable=isNetworkReachable();
            reachabilityReceiver=new NetworkReachabilityReceiver(this);
            ExtensionUtils.appContext.registerReceiver(reachabilityReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // A new map and new function objects on each call, all sharing this context's state.
        Map<String, FREFunction> functions=new HashMap<String, FREFunction>();
        functions.put("getDetails",new GetDetailsFunction(this));
        functions.put("getInfo",new GetInfoFunction(this));
        functions.put("getState",new GetStateFunction(this));
        functions.put("getStatus",new GetStatusFunction(this));
        functions.put("reset",new ResetFunction(this));
        functions.put("scheduleNotification",new ScheduleNotificationFunction(this));
        functions.put("scheduleRepeating",new ScheduleRepeatingFunction(this));
        functions.put("setBoolean",new SetBooleanFunction(this));
        functions.put("setDouble",new SetDoubleFunction(this));
        functions.put("setFlag",new SetFlagFunction(this));
        functions.put("setInt",new SetIntFunction(this));
        functions.put("showNotification",new ShowNotificationFunction(this));
        return functions;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        if(reachabilityReceiver!=null) {
            ExtensionUtils.appContext.unregisterReceiver(reachabilityReceiver);
            reachabilityReceiver=null;
        }
    }

    boolean isNetworkReachable() {
        ConnectivityManager manager=(ConnectivityManager)ExtensionUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=manager.getActiveNetworkInfo();
        // No active network (null) counts as unreachable, and so does a network that exists but is
        // not connected.
        return info!=null && info.isConnected();
    }

    String getDetails() {
        // Build values and the default locale are read on each call, so a locale change shows up
        // in the next result.
        KeyValuePair[] details={new KeyValuePair("model",Build.MODEL),new KeyValuePair("manufacturer",Build.MANUFACTURER),
                new KeyValuePair("brand",Build.BRAND),new KeyValuePair("osVersion",Build.VERSION.RELEASE),
                new KeyValuePair("sdkLevel",String.valueOf(Build.VERSION.SDK_INT)),new KeyValuePair("locale",Locale.getDefault().toString()),
                new KeyValuePair("packageName",ExtensionUtils.appContext.getPackageName())};
        Map<String,String> map=new LinkedHashMap<String,String>();
        for(KeyValuePair pair:details) map.put(pair.key,pair.value);
        return new JSONObject(map).toString();
    }

    static Notification buildNotification(Context context,String title,String text,String subText,String smallIcon,String largeIcon) {
        Notification.Builder builder;
        // Notification channels exist from API 26 (O); older releases use the builder without one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,"Notifications",NotificationManager.IMPORTANCE_DEFAULT));
            builder=new Notification.Builder(context,CHANNEL);
        } else {
            builder=new Notification.Builder(context);
        }
        // setAutoCancel makes a tap on the notification dismiss it.
        builder.setContentTitle(title).setContentText(text).setSubText(subText).setAutoCancel(true);
        AssetExtractor assets=new AssetExtractor(context);
        File small=asset(assets,smallIcon);
        // A named icon asset that extracts to a real file is used first. Otherwise the app's own
        // icon is used, because the platform refuses a notification with no small icon.
        if(small!=null) builder.setSmallIcon(Icon.createWithFilePath(small.getAbsolutePath()));
        else builder.setSmallIcon(context.getApplicationInfo().icon);
        File large=asset(assets,largeIcon);
        // When no large-icon file is found, no large icon is set.
        if(large!=null) builder.setLargeIcon(BitmapFactory.decodeFile(large.getAbsolutePath()));
        return builder.build();
    }

    /** the extracted asset, or null where none is named or the apk has none of that name. */
    private static File asset(AssetExtractor assets,String name) {
        if(name==null || name.length()==0) return null;
        File file=assets.getAssetFile(name);
        // A returned path that is not an existing regular file counts as missing.
        return file.isFile() ? file : null;
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS,Context.MODE_PRIVATE);
    }

    private static void schedule(Context c,int id,long time,long interval,String title,String text,String subText,String smallIcon,String largeIcon) {
        JSONObject entry=new JSONObject();
        try {
            entry.put("time",time).put("interval",interval).put("title",title).put("text",text)
                    .put("subText",subText).put("smallIcon",smallIcon).put("largeIcon",largeIcon);
        } catch (JSONException e) {
            // put throws JSONException only for a null name or a non-finite number, and these
            // calls pass neither; the exception is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        // The entry is stored before the alarm is set, so that handleNotificationIntent and
        // handleBoot can find it. A new entry under the same id replaces the old one.
        prefs(c).edit().putString(String.valueOf(id),entry.toString()).apply();
        setAlarm(c,id,time,interval);
    }

    private static void setAlarm(Context c,int id,long time,long interval) {
        Intent intent=new Intent(c,CMLocalNotificationReceiver.class).putExtra("id",id);
        // The request code is the id, so scheduling again under an id replaces its earlier alarm,
        // with FLAG_UPDATE_CURRENT carrying the new extras. Different ids get separate alarms.
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent operation=PendingIntent.getBroadcast(c,id,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        // interval is in milliseconds: above zero the alarm repeats from time, and at zero or less
        // it fires once. With RTC_WAKEUP, time is wall-clock milliseconds and the alarm wakes the
        // device. Example: time = now + 60000 with interval = 86400000 fires in one minute and
        // then once a day.
        if(interval>0) alarms.setRepeating(AlarmManager.RTC_WAKEUP,time,interval,operation);
        else alarms.set(AlarmManager.RTC_WAKEUP,time,operation);
    }

    /** posts the kept notification the alarm was set for; a one-off entry is then dropped. */
    public static void handleNotificationIntent(Context ctxt,Intent i) {
        Context c=ExtensionUtils.appContext;
        // An intent without the id extra reads 0, and finds an entry only if one was stored under
        // id 0.
        String key=String.valueOf(i.getIntExtra("id",0));
        String kept=prefs(c).getString(key,null);
        // Nothing is posted for an id with no stored entry, such as a one-off that was already
        // posted and removed.
        if(kept==null) return;
        try {
            JSONObject entry=new JSONObject(kept);
            Notification notification=buildNotification(c,entry.optString("title"),entry.optString("text"),entry.optString("subText"),
                    entry.optString("smallIcon"),entry.optString("largeIcon"));
            ((NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(Integer.parseInt(key),notification);
            // A repeating entry stays, both for its next firing and for handleBoot.
            if(entry.optLong("interval")==0) prefs(c).edit().remove(key).apply();
        } catch (JSONException e) {
            // An entry that no longer parses is removed, so it is not tried again.
            prefs(c).edit().remove(key).apply();
        }
    }

    /** sets the alarms again after a boot: every repeating entry, and every one-off still to come. */
    public static void handleBoot(Context c) {
        // Alarms do not survive a reboot, hence this pass over the store.
        long now=System.currentTimeMillis();
        SharedPreferences kept=prefs(c);
        for(Map.Entry<String,?> pair:kept.getAll().entrySet()) {
            try {
                // The cast holds because schedule writes every value in this store as a string.
                JSONObject entry=new JSONObject((String)pair.getValue());
                long time=entry.optLong("time");
                long interval=entry.optLong("interval");
                // Example: a one-off whose time is earlier than now is removed instead of set, so
                // a missed notification is not shown late. A repeating entry keeps its old first
                // time, and AlarmManager fires a past trigger at once and then keeps the interval.
                if(interval>0 || time>now) setAlarm(c,Integer.parseInt(pair.getKey()),time,interval);
                else kept.edit().remove(pair.getKey()).apply();
            } catch (JSONException e) {
                // Entries that no longer parse are dropped here as well.
                kept.edit().remove(pair.getKey()).apply();
            }
        }
    }

    static void setDoubleValue(CoreMobileContext c,double value) {c.doubleValue=value;}

    static void setIntValue(CoreMobileContext c,int value) {c.intValue=value;}

    static void scheduleRepeating(CoreMobileContext c,int id,long firstTime,long interval,String title,String text,String subText,String smallIcon,String largeIcon) {
        schedule(ExtensionUtils.appContext,id,firstTime,interval,title,text,subText,smallIcon,largeIcon);
    }

    static void scheduleNotification(CoreMobileContext c,int id,long time,String title,String text,String subText,String smallIcon,String largeIcon) {
        // Interval 0 makes the alarm fire once and the entry be removed after posting.
        schedule(ExtensionUtils.appContext,id,time,0,title,text,subText,smallIcon,largeIcon);
    }

    static void dispatchStatusEvent(CoreMobileContext c,String code,String level) {c.dispatchStatusEventAsync(code,level);}

    static void showNotification(CoreMobileContext c,String title,String text,String subText,String smallIcon,String largeIcon,
            boolean unused5,int unused6,String unused7,int unused8) {
        Context context=ExtensionUtils.appContext;
        // Shown straight away rather than stored, so nothing is kept for handleBoot.
        new NotificationTask(context,title,text,subText,smallIcon,largeIcon,
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).execute();
    }

    static void setBoolValue(CoreMobileContext c,boolean value) {c.boolValue=value;}

    static void setFlagValue(CoreMobileContext c,boolean value) {c.flagValue=value;}

    /**
     * Resets the fields to the defaults a new context has.
     */
    static void resetValues(CoreMobileContext c) {
        c.boolValue=false;
        c.doubleValue=0;
        c.intValue=0;
        c.flagValue=false;
    }

    static int getIntValue(CoreMobileContext c) {return c.intValue;}

    static boolean getFlagValue(CoreMobileContext c) {return c.flagValue;}
}
