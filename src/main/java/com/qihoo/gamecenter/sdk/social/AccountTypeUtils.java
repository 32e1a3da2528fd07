package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

final class AccountTypeUtils {

	private AccountTypeUtils() {
	}

	/**
	 * 1 for a mail address, 2 for a mobile number, 3 for a user name.
	 */
	static int typeOf(String account) {
		if (account == null) return 3;
		if (account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return 1;
		if (account.matches("1\\d{10}")) return 2;
		return 3;
	}

	/**
	 * The app store's version code, -1 when it is not installed.
	 */
	static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo("com.qihoo.appstore", 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * True only when the intent resolves to a service of pkg and the MD5 of a certificate pkg is
	 * signed with equals the fingerprint.
	 */
	static boolean verifySignature(Context context, Intent intent, String pkg, String fingerprint) {
		try {
			PackageManager pm = context.getPackageManager();
			ResolveInfo info = pm.resolveService(intent, 0);
			if (info == null || info.serviceInfo == null || !pkg.equals(info.serviceInfo.packageName)) {
				Logger.log("LoginModule.", "Plugin.AccountSvcConnector", "account service not found: ", pkg);
				return false;
			}
			PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			if (pi.signatures == null) return false;
			for (Signature signature : pi.signatures) {
				if (Md5Utils.md5(signature.toByteArray()).equalsIgnoreCase(fingerprint)) return true;
			}
		} catch (Exception e) {
			ErrorLogger.log("Plugin.AccountSvcConnector", "verifySignature error!", e);
		}
		return false;
	}
}
