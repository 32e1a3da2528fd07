/*
 * Unlike the other functions, this one implements FREFunction directly. It ignores the passed
 * context and arguments, calls the static resetValues on the context captured when it was
 * constructed, and returns null.
 */
package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/** argument-less call into the context.
 * @apiprivate  */
final class ResetFunction implements FREFunction {
    ResetFunction(CoreMobileContext c) {outer=c;}
    final CoreMobileContext outer;
    @Override
    public final FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject)
    {
        CoreMobileContext.resetValues(this.outer);
        return null;
    }
}
