package com.dalvara.extensions.android.coremobile;

import android.content.Context;

/** holds the application context for code that runs without AIR (receivers).
 * @apiprivate */
public final class ExtensionUtils {
    static Context appContext;

    public static void initContext(Context ctxt) {
        appContext=ctxt.getApplicationContext();
    }
}
