package com.calnevio.battery.background;

import android.content.Context;

import com.calnevio.battery.charging.PowerState;

public class BackgroundTaskRunner {
    private static BackgroundTaskRunner instance = null;

    private Context appContext;

    private BackgroundTaskRunner(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.appContext = context.getApplicationContext();
    }

    public synchronized static BackgroundTaskRunner getInstance(Context context) {
        BackgroundTaskRunner backgroundTaskRunner;
        if (BackgroundTaskRunner.instance != null) {
            backgroundTaskRunner = BackgroundTaskRunner.instance;
        } else {
            BackgroundTaskRunner.instance = new BackgroundTaskRunner(context);
            backgroundTaskRunner = BackgroundTaskRunner.instance;
        }
        return backgroundTaskRunner;
    }

    /**
     * Does nothing unless PowerState reports enabled. Each call starts a new thread.
     */
    public void startBackgroundTask() {
        if (PowerState.isEnabled()) {
            new BackgroundTask(this).start();
        }
    }
}
