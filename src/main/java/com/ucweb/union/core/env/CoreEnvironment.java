package com.ucweb.union.core.env;

import android.content.Context;

import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.base.startup.SdkEnvironment;

/**
 * The environment of the ads SDK: it also keeps the app's context for the SDK's logging, clicks
 * and web views.
 */
public class CoreEnvironment extends SdkEnvironment {
    @Override
    public void init(Context context) {
        super.init(context);
        AdLogger.context = context.getApplicationContext();
    }
}
