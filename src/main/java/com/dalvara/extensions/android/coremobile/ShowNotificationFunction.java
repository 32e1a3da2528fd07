/*
 * Converts nine runtime arguments to Java values and forwards them, with the base class's context,
 * to the static CoreMobileContext.showNotification. It returns null.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** forwards its nine arguments to the context.
 * @apiprivate  */
final class ShowNotificationFunction extends CoreMobileFunction {
    ShowNotificationFunction(CoreMobileContext c){super(c);outer=c;}
    final CoreMobileContext outer;
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException,FREWrongThreadException {
        // Java evaluates the arguments left to right: indexes 0–4 and 7 as strings, 5 as a
        // boolean, and 6 and 8 as ints. A mismatch at any index throws before showNotification
        // runs.
        CoreMobileContext.showNotification(this.extensionContext,paramArrayOfFREObject[0].getAsString(),paramArrayOfFREObject[1].getAsString(),paramArrayOfFREObject[2].getAsString(),paramArrayOfFREObject[3].getAsString(),paramArrayOfFREObject[4].getAsString(),paramArrayOfFREObject[5].getAsBool(),paramArrayOfFREObject[6].getAsInt(),paramArrayOfFREObject[7].getAsString(),paramArrayOfFREObject[8].getAsInt());
        return null;
    }
}
