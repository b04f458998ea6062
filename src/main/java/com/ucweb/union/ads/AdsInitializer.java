/*
 * Starts the SDK with a CoreEnvironment and one AdsModule on the lazily created shared
 * SdkLauncher. A repeat call is skipped outside debug mode; in debug mode it goes on with a false
 * checkState condition.
 */
package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.mediation.AdsModule;
import com.ucweb.union.base.startup.SdkEnvironment;
import com.ucweb.union.base.startup.SdkLauncher;
import com.ucweb.union.base.startup.SdkModule;
import com.ucweb.union.core.env.CoreEnvironment;

public final class AdsInitializer {
    public static void initialize(Context context) {
        SdkModule[] modules = {new AdsModule()};
        if (SdkLauncher.instance == null) {
            SdkLauncher.instance = new SdkLauncher();
        }
        SdkLauncher launcher = SdkLauncher.instance;
        SdkLauncher launched;
        if (launcher.isStarted() && !SdkEnvironment.isDebug()) {
            launched = null;
        } else {
            AdLogger.checkState(!launcher.isStarted(), "Duplicate start!");
            SdkLauncher builder = launcher.withEnvironment(new CoreEnvironment());
            for (SdkModule module : modules) {
                builder.addModule(module);
            }
            launched = builder.start(context);
        }
        // launched stays null when the start was skipped. Otherwise the launcher is marked started
        // and its queued tasks are dropped.
        if (launched != null) {
            launched.started = true;
            launched.pendingTasks.clear();
        }
    }
}
