/*
 * Holds a fixed set of core process names for lookups by exact name.
 */
package com.calnevio.battery.charging;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Core system process names that stopping would break.
 */
public class SystemProcessFilter {
    /**
     * A hash set gives constant-time contains checks; a name must match exactly, with no prefix
     * matching.
     */
    private static final Set packages = new HashSet(Arrays.asList(
            "system", "android.process.acore", "android.process.media", "com.android.phone",
            "com.android.systemui", "com.android.launcher", "com.android.settings"));

    public static Set getPackages() {
        // Returns the one shared set, not a copy.
        return packages;
    }
}
