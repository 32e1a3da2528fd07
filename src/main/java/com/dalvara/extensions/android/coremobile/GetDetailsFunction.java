/*
 * Exposes the context's details as an extension function. execute asks the base class's
 * extensionContext for getDetails and wraps the result in a new FREObject. It ignores its
 * arguments and does not read the stored outer field.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/** get details object
 * @apiprivate  */
final class GetDetailsFunction extends CoreMobileFunction {
    GetDetailsFunction(CoreMobileContext paramCoreMobileContext){super(paramCoreMobileContext); outer=paramCoreMobileContext;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREWrongThreadException {
        return FREObject.newObject(this.extensionContext.getDetails());
    }
}
