/*
 * Reads and writes flags, strings and secrets in one private SharedPreferences file. Setters that
 * return a boolean return the result of commit(), which writes synchronously; setFloatShowFlag and
 * setGameUnionVersion drop that result. The keys for message, service, personal and red-point
 * flags end with a suffix from QRemoteService.getKeySuffix, so those methods can throw
 * RemoteException. Non-empty secrets are encrypted with SecretUtils before they are stored.
 * getFloatShowFlag is the only method here that accepts a null context.
 */
package com.qihoo.gamecenter.sdk.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

@SuppressLint({ "WorldReadableFiles", "InlinedApi", "WorldWriteableFiles" })
public final class FloatSdkPrefs {
    private static final String SHARE_PREFS_NAME = "float_sdk_share_preference";

    public static boolean setBooleanFlag(final Context context, final String key, final boolean value) {
        return context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    // Returns false when the key has never been set.
    public static boolean getBooleanFlag(final Context context, final String key) {
        return context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getFloatShowFlag(Context context) {
    	// A null context returns "", the same value as a missing entry.
    	if(context == null)
    		return "";
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("flag_is_show_float", "");
    }

    public static void setFloatShowFlag(Context context, String flag) {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("flag_is_show_float", flag).commit();
    }

    // The key is the package name followed by a fixed suffix, for example "com.a" gives
    // "com.aqt_secret_floatsdk". An empty or null secret is stored as given, without encryption.
    public static boolean setQtSecret(Context context, String pkgName, String secret) {
        SharedPreferences pres = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(secret)) {
            secret = SecretUtils.encrypt(secret, "CHANGEME");
        }
        return pres.edit().putString(pkgName + "qt_secret_floatsdk", secret).commit();
    }

    // Same scheme as setQtSecret, under the qid suffix.
    public static boolean setQidSecret(Context context, String pkgName, String secret) {
        SharedPreferences pres = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(secret)) {
            secret = SecretUtils.encrypt(secret, "CHANGEME");
        }
        return pres.edit().putString(pkgName + "qid_secret_floatsdk", secret).commit();
    }

    // Guide flags are stored per cid and default to false.
    public static boolean isGuideShown(Context context, String cid) {
        SharedPreferences pres = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return pres.getBoolean("float_guides_" + cid, false);
    }

    public static boolean setGuideShown(Context context, String cid, boolean shown) {
        SharedPreferences pres = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return pres.edit().putBoolean("float_guides_" + cid, shown).commit();
    }

    public static String getLoginedContent(Context context) {
        SharedPreferences pres = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return pres.getString("logined_content", "");
    }

    public static boolean setLoginedContent(Context context, String content) {
        SharedPreferences pres = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return pres.edit().putString("logined_content", content).commit();
    }

    public static boolean isMsgFlag(Context context, String qid) throws RemoteException {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        // For example, qid "123" with suffix S reads the key "float_msg_123S".
        return prefs.getBoolean("float_msg_" + qid +  QRemoteService.getInstance().getKeySuffix(qid), false);
    }

    public static boolean setMsgFlag(Context context, String qid, boolean flag) throws RemoteException {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.edit().putBoolean("float_msg_" + qid +  QRemoteService.getInstance().getKeySuffix(qid), flag).commit();
    }

    public static boolean isServiceFlag(Context context, String qid) throws RemoteException {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("float_service_" + qid +  QRemoteService.getInstance().getKeySuffix(qid), false);
    }

    public static boolean setServiceFlag(Context context, String qid, boolean flag) throws RemoteException {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.edit().putBoolean("float_service_" + qid +  QRemoteService.getInstance().getKeySuffix(qid), flag).commit();
    }

    // The suffix is taken from the token, so the key is "float_personal_" + token + suffix.
    public static boolean setPersonalFlag(Context context, String token, boolean flag) throws RemoteException {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.edit().putBoolean("float_personal_" + token + QRemoteService.getInstance().getKeySuffix(token), flag).commit();
    }

    // The key gets the suffix, but getRedPointFlag reads "float_redpoint_" + key as given, so a
    // reader must pass the package name plus the same suffix to get this value back.
    public static boolean setRedPointFlag(Context context, String pkgName, boolean flag) throws RemoteException {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.edit().putBoolean("float_redpoint_" + pkgName + QRemoteService.getInstance().getKeySuffix(pkgName), flag).commit();
    }

    public static boolean getRedPointFlag(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("float_redpoint_" + key, false);
    }

    public static String getHiddenGames(Context context){
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns ":" when nothing has been stored.
        return prefs.getString("flag_hidde_floatshow_on_games", ":");
    }
    
    public static boolean setGameUnionEnabled(Context context,boolean flag){
    	SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
    	// Stored under a fixed key that isGameUnionEnabled reads back, with false as the default.
    	return prefs.edit().putBoolean("com.qihoo.gameunion", flag).commit();
    }
    public static boolean isGameUnionEnabled(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
    	return prefs.getBoolean("com.qihoo.gameunion", false);
    }
    public static void setGameUnionVersion(Context context, String version) {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        // The version is stored as a string, and the result of the commit is dropped.
        prefs.edit().putString("com.qihoo.gameunion_verson_code", version).commit();
    }

    public static String getGameUnionVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("com.qihoo.gameunion_verson_code", "");
    }
	
}
