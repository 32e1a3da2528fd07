package com.qihoo.psdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.psdk.util.Logger;

public class AppInfo {

	private static final String APP_ID_KEY = "PUSH_APPID";

	/**
	 * The app's id, from the manifest's meta-data PUSH_APPID; "" when there is none.
	 */
	public static String getAppId(Context context) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (app.metaData != null && app.metaData.get(APP_ID_KEY) != null) {
				// A numeric value is read back as a number.
				return String.valueOf(app.metaData.get(APP_ID_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("QInit", e);
		}
		return "";
	}
}
