package com.calnevio.battery.charging;

import java.util.Arrays;
import java.util.List;

/**
 * Apps that are never stopped, because the phone needs them to keep working as the user expects.
 */
public class ProcessWhitelist {
    public static final List packages = Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.android.vending",
            "com.android.providers.downloads");
}
