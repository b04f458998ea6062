/*
 * Runs SDK start-up: withEnvironment and addModule record one environment and an ordered module
 * list. start then initialises the environment before starting each module in the order added,
 * passing all of them the same context.
 */
package com.ucweb.union.base.startup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the environment and then each module, once.
 */
public class SdkLauncher {
    public static SdkLauncher instance;
    public boolean started;
    public final List<Runnable> pendingTasks = new ArrayList<>();
    private final List<SdkModule> modules = new ArrayList<>();
    private SdkEnvironment environment;

    public boolean isStarted() {
        return started;
    }

    public SdkLauncher withEnvironment(SdkEnvironment environment) {
        this.environment = environment;
        return this;
    }

    public SdkLauncher addModule(SdkModule module) {
        modules.add(module);
        return this;
    }

    public SdkLauncher start(Context context) {
        // start needs withEnvironment to have been called first; without it this line throws
        // NullPointerException.
        environment.init(context);
        for (SdkModule module : modules) {
            module.start(context);
        }
        return this;
    }
}
