/*
 * Process-wide singleton that starts a new BackgroundTask thread on each startBackgroundTask call,
 * but only while PowerState reports enabled.
 */
package com.calnevio.battery.background;

import android.content.Context;

import com.calnevio.battery.charging.PowerState;

public class BackgroundTaskRunner {
    private static BackgroundTaskRunner instance = null;

    private Context appContext;

    private BackgroundTaskRunner(Context context) {
        // Holding the application context keeps the singleton from pinning a shorter-lived
        // activity or service context.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context passed on any
     * later call is ignored.
     */
    public synchronized static BackgroundTaskRunner getInstance(Context context) {
        if (BackgroundTaskRunner.instance != null) {
            return BackgroundTaskRunner.instance;
        }
        BackgroundTaskRunner.instance = new BackgroundTaskRunner(context);
        return BackgroundTaskRunner.instance;
    }

    public void startBackgroundTask() {
        if (PowerState.isEnabled()) {
            new BackgroundTask(this).start();
        }
    }
}
