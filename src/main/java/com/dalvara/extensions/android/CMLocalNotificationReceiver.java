/*
 * Handles a broadcast by first setting up the shared extension context from the receiving Context
 * and then passing the intent to CoreMobileContext's static notification handler. A
 * NullPointerException from either step is logged and swallowed. Any other exception leaves
 * onReceive uncaught.
 */
package com.dalvara.extensions.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvara.extensions.android.coremobile.CoreMobileContext;
import com.dalvara.extensions.android.coremobile.ExtensionUtils;

public class CMLocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctxt, Intent i) {
	    Log.d("[CMR]","Receive");
	    
	    try {
	        //init global context, then handle the notification.
	        ExtensionUtils.initContext(ctxt);
	        CoreMobileContext.handleNotificationIntent(ctxt,i);
	    }catch (NullPointerException e) {
	        //can't do anything.
	        Log.e("[CMR]","failed onReceive context initializer.");
	        e.printStackTrace();
	    }
	}
}
