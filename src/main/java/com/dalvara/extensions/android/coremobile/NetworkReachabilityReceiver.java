/*
 * Turns broadcasts into status events only when reachability actually changes. Each receive
 * re-checks reachability on the owning context and compares it with the owner's lastReachable
 * field.
 */
package com.dalvara.extensions.android.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** receiver for network reachability messages
 * @apiprivate */
final class NetworkReachabilityReceiver extends BroadcastReceiver {
    NetworkReachabilityReceiver(CoreMobileContext c){this.owner=c;};
    final CoreMobileContext owner;
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        boolean isOn=this.owner.isNetworkReachable();
        // Saving the new state after dispatching keeps repeats quiet. For example, false to true
        // sends one "true" event, and a second broadcast that is still true sends nothing.
        if(isOn!=this.owner.lastReachable) {
            CoreMobileContext.dispatchStatusEvent(this.owner, "NETWORK_REACHABILITY_CHANGED",isOn?"true":"false");
            this.owner.lastReachable=isOn;
        }
    }
}
