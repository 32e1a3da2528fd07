package com.dalvara.extensions.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvara.extensions.android.coremobile.CoreMobileContext;

/** private receiver that listens to boot events for AIR.
 * @apiprivate 
 */
public class CMBootReceiver extends BroadcastReceiver {

	/**
	 * Passes the receiver's context to a static handler, so no CoreMobileContext instance is
	 * needed.
	 */
	@Override
	public void onReceive(Context ctxt, Intent i) {
	    Log.d("[CMR]","Boot");
	    
	    //pass along to static boot handler.
	    CoreMobileContext.handleBoot(ctxt);
	}
}
