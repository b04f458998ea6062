package com.ucweb.union.base.util;

import android.content.pm.PackageManager;

import com.ucweb.union.ads.AdLogger;

public final class PackageUtils {
    /**
     * Whether the package is installed on the device; false before the SDK has a context.
     */
    public static boolean isInstalled(String packageName) {
        if (AdLogger.context == null) {
            return false;
        }
        try {
            AdLogger.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
