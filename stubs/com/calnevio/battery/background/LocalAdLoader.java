/*
 * Stand-in for the ad loader of local-region devices. Ads are not served here: it loads nothing
 * and only logs that loading was asked for.
 */
package com.calnevio.battery.background;

import android.content.Context;
import android.util.Log;

public class LocalAdLoader {
    private static LocalAdLoader instance;

    private final Context appContext;

    private LocalAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized LocalAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAdLoader(context);
        }
        return instance;
    }

    public void startLoading() {
        Log.i("LocalAdLoader", "ads are not served here; nothing loaded for " + appContext.getPackageName());
    }
}
