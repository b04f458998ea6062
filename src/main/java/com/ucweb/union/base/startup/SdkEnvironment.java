package com.ucweb.union.base.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What the SDK knows of the app that hosts it. Debug follows the app's debuggable flag.
 */
public class SdkEnvironment {
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
