/*
 * Reports network reachability to the runtime. Each call asks the base class's extensionContext
 * for isNetworkReachable and wraps the answer in an FREObject. The arguments are ignored, and the
 * outer field set by the constructor is not read.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/** returns whether the network is reachable.
 * @apiprivate  */
final class GetInfoFunction extends CoreMobileFunction {
    GetInfoFunction(CoreMobileContext paramCoreMobileContext){super(paramCoreMobileContext); outer=paramCoreMobileContext;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREWrongThreadException {
        return FREObject.newObject(this.extensionContext.isNetworkReachable());
    }
}
