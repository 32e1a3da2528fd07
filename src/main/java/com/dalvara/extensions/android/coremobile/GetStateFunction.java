/*
 * Returns a value held by the context. execute passes the base class's extensionContext to the
 * static CoreMobileContext.getIntValue and wraps what comes back as an FREObject. It ignores its
 * arguments and never reads the outer field.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/** returns a value read from the context.
 * @apiprivate  */
final class GetStateFunction extends CoreMobileFunction {
    GetStateFunction(CoreMobileContext paramCoreMobileContext){super(paramCoreMobileContext); outer=paramCoreMobileContext;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREWrongThreadException {
        return FREObject.newObject(CoreMobileContext.getIntValue(this.extensionContext));
    }
}
