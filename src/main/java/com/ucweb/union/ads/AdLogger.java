/*
 * Static helpers that the SDK shares. context must be set before code that creates views from it,
 * such as WebViewComponent, runs. stat, trackEvent and trackResult write to the Android log under
 * one tag, each with its own prefix. isAvailable asks both the launcher and the service registry.
 * invokeStatic and invokeMethod look up public methods by name and parameter types.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ucweb.union.ads.common.event.AdEventBus;
import com.ucweb.union.base.service.ServiceRegistry;
import com.ucweb.union.base.startup.SdkLauncher;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The SDK's shared helpers: state checks, logging and statistics to the Android log, the app's
 * context and reflection.
 */
public final class AdLogger {
    private static final String TAG = "UnionAdsSdk";
    /**
     * Passing this to isAvailable checks that AdEventBus is registered.
     */
    public static final Class<?> AD_SERVICE = AdEventBus.class;
    /**
     * Null until assigned from outside.
     */
    public static Context context;

    public static void checkState(boolean state, String message) {
        if (!state) {
            // A failing check throws the unchecked AdException, so callers need no throws clause.
            throw new AdException(message);
        }
    }

    public static void log(String tag, String format, Object... args) {
        // Locale.US keeps number formatting the same on every device locale; for example, %.1f of
        // 1.5 gives 1.5, not 1,5.
        Log.i(TAG, "[" + tag + "]" + String.format(Locale.US, format, args));
    }

    public static void stat(String event, String slotId, String sourceName) {
        Log.i(TAG, "stat " + event + " slot=" + slotId + " src=" + sourceName);
    }

    public static void trackEvent(String event, String slotId, String sourceName) {
        Log.i(TAG, "event " + event + " slot=" + slotId + " src=" + sourceName);
    }

    public static void trackResult(String result, String slotId, String sourceName, int code) {
        Log.i(TAG, "result " + result + " slot=" + slotId + " src=" + sourceName + " code=" + code);
    }

    /**
     * A service is available once the SDK has started and registered it.
     */
    public static boolean isAvailable(Class<?> service) {
        // Short-circuits: with no launcher instance, neither isStarted nor the registry is asked.
        return SdkLauncher.instance != null && SdkLauncher.instance.isStarted() && ServiceRegistry.get(service) != null;
    }

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        // A null target makes invoke call the method as static.
        return invokeMethod(null, Class.forName(className), methodName, types, args);
    }

    public static Object invokeMethod(Object target, Class<?> type, String methodName, Class<?>[] types, Object... args) throws Exception {
        // getMethod finds only public methods, inherited ones included. A missing method throws
        // NoSuchMethodException.
        Method method = type.getMethod(methodName, types);
        return method.invoke(target, args);
    }
}
