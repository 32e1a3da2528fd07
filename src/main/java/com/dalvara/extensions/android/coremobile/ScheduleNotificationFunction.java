/*
 * Converts the runtime's arguments to Java types and forwards them, with the base class's context,
 * to the static CoreMobileContext.scheduleNotification. It returns null.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** forwards an id, a time and strings to the context; arguments 4 and 6 are not passed on.
 * @apiprivate  */
final class ScheduleNotificationFunction extends CoreMobileFunction {
    ScheduleNotificationFunction(CoreMobileContext c){super(c);outer=c;}
    final CoreMobileContext outer; 
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException,FREWrongThreadException {
        int id=paramArrayOfFREObject[0].getAsInt();
        // The time comes in as a double, and the cast truncates it toward zero: 1500.9 becomes
        // 1500.
        long time=(long)paramArrayOfFREObject[1].getAsDouble();
        String title=paramArrayOfFREObject[2].getAsString();
        String text=paramArrayOfFREObject[3].getAsString();
        // Index 4 is read and the result dropped, so a non-string there still throws before
        // anything is scheduled.
        paramArrayOfFREObject[4].getAsString();
        // Indexes 5, 7 and 8 are read and 6 is skipped. At least nine arguments are needed, or the
        // array access throws.
        CoreMobileContext.scheduleNotification(this.extensionContext,id,time,title,text,paramArrayOfFREObject[5].getAsString(),paramArrayOfFREObject[7].getAsString(),paramArrayOfFREObject[8].getAsString());
        return null;
    }
}
