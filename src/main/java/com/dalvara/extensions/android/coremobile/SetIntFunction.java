/*
 * Reads the first argument as an int and passes it to the static CoreMobileContext.setIntValue
 * with the base class's context, returning null. With no argument the array access throws. A value
 * that can't be read as an int raises FRETypeMismatchException out of execute.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** passes an int argument to the context.
 * @apiprivate  */
final class SetIntFunction extends CoreMobileFunction {
    SetIntFunction(CoreMobileContext paramCoreMobileContext){super(paramCoreMobileContext); outer=paramCoreMobileContext;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException,FREWrongThreadException {
        CoreMobileContext.setIntValue(this.extensionContext,paramArrayOfFREObject[0].getAsInt());
        return null;
    }
}
