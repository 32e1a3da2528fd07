package com.qihoo.gamecenter.sdk.social;

import android.content.Context;

import java.util.HashMap;

public final class BindUtils {

    /**
     * Builds the request URL for the account bind call. The request is selected by the method
     * parameter.
     */
    public static String buildAccountBindUrl(Context context, String account, String smsCode, String qid) {
        ErrorLogger.log("BindUtils", "account = " + account);
        // the verification code itself is kept out of the log
        ErrorLogger.log("BindUtils", "smscode = " + (smsCode == null ? "null" : "***"));
        ErrorLogger.log("BindUtils", "qid = " + qid);
        // These keys and values must match what the server expects for the bind call.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("account", account);
        parms.put("type", "2");
        parms.put("smscode", smsCode);
        parms.put("qid", qid);
        parms.put("method", "CommonAccount.accountBind");
        // Only the parameter names are logged here, not their values.
        Logger.info("LoginModule.", "BindUtils", "getAccountBindUrl parms = " + parms.keySet());
        // Display info from the context is passed to UrlBuilder along with the parameters.
        String url = UrlBuilder.buildUrl(parms, DisplayInfo.getDisplayInfo(context));
        // The query holds the code, so only the address before it is logged.
        Logger.info("LoginModule.", "BindUtils", "AccountBindUrl url = " + url.substring(0, url.indexOf('?')));
        return url;
    }
}
