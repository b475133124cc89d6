package com.calnevio.battery.charging;

public class RegionUtils {

    /**
     * The local region is China, where the local ad loader serves instead of the background task.
     */
    public static boolean isLocalRegion(String country) {
        return "CN".equalsIgnoreCase(country);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
