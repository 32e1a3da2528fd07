/*
 * Converts the runtime's arguments to Java types and forwards them, with the base class's context,
 * to the static CoreMobileContext.scheduleRepeating. It returns null.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** forwards an id, two times and strings to the context; arguments 5 and 7 are not passed on.
 * @apiprivate  */
final class ScheduleRepeatingFunction extends CoreMobileFunction {
    ScheduleRepeatingFunction(CoreMobileContext c){super(c);outer=c;}
    final CoreMobileContext outer; 
    @Override
    protected final FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException,FREWrongThreadException {
        int id=paramArrayOfFREObject[0].getAsInt();
        long firstTime=(long)paramArrayOfFREObject[1].getAsDouble();
        // Both times come in as doubles, and each cast drops the fraction: an interval of 60000.7
        // becomes 60000.
        long interval=(long)paramArrayOfFREObject[2].getAsDouble();
        String title=paramArrayOfFREObject[3].getAsString();
        String text=paramArrayOfFREObject[4].getAsString();
        // Index 5 is read and discarded, so a non-string there still throws before scheduling.
        paramArrayOfFREObject[5].getAsString();
        // Indexes 6, 8 and 9 are read and 7 is skipped. At least ten arguments are required, or
        // the array access throws.
        CoreMobileContext.scheduleRepeating(this.extensionContext,id,firstTime,interval,title,text,paramArrayOfFREObject[6].getAsString(),paramArrayOfFREObject[8].getAsString(),paramArrayOfFREObject[9].getAsString());
        return null;
    }
}
