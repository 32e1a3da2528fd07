/*
 * Reads the first argument as a double and passes it to the static
 * CoreMobileContext.setDoubleValue together with the base class's context, returning null. With no
 * argument the array access throws. A value that can't be read as a number raises
 * FRETypeMismatchException out of execute.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** passes a double argument to the context.
 * @apiprivate  */
final class SetDoubleFunction extends CoreMobileFunction {
    SetDoubleFunction(CoreMobileContext paramCoreMobileContext){super(paramCoreMobileContext); outer=paramCoreMobileContext;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
       CoreMobileContext.setDoubleValue(this.extensionContext,paramArrayOfFREObject[0].getAsDouble());
       return null;
    }
}
