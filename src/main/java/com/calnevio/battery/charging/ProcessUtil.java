/*
 * Two checks on packages: whether an installed package counts as a system app, and whether a
 * package name is this app's own.
 */
package com.calnevio.battery.charging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ProcessUtil {

    public static boolean isSystemApp(PackageManager packageManager, PackageInfo packageInfo) {
        // Either flag counts, so a preinstalled app that has since been updated is still a system
        // app.
        return (packageInfo.applicationInfo.flags
                & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * This app never offers itself for stopping.
     */
    public static boolean isIgnoredApp(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }
}
