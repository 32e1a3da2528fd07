/*
 * Reads the first argument as a boolean and passes it to the static CoreMobileContext.setFlagValue
 * with the base class's context, returning null. With no argument the array access throws, and a
 * value of the wrong type raises FRETypeMismatchException.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** set flag
 * @apiprivate  */
final class SetFlagFunction extends CoreMobileFunction {
    SetFlagFunction(CoreMobileContext paramCoreMobileContext){super(paramCoreMobileContext); outer=paramCoreMobileContext;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException,FREWrongThreadException {
        CoreMobileContext.setFlagValue(this.extensionContext,paramArrayOfFREObject[0].getAsBool());
        return null;
    }
}
