package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/** base of the functions that run on the context they were made for.
 * @apiprivate */
abstract class CoreMobileFunction implements FREFunction {
    CoreMobileFunction(CoreMobileContext c){this.extensionContext=c;}
    final CoreMobileContext extensionContext;

    protected abstract FREObject execute(FREObject[] paramArrayOfFREObject)
            throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException;

    /** an argument that can't be read fails the call: the exception reaches the caller. */
    @Override
    public final FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject) {
        try {
            return execute(paramArrayOfFREObject);
        } catch (FREInvalidObjectException e) {
            throw new IllegalArgumentException(e);
        } catch (FRETypeMismatchException e) {
            throw new IllegalArgumentException(e);
        } catch (FREWrongThreadException e) {
            throw new IllegalStateException(e);
        }
    }
}
