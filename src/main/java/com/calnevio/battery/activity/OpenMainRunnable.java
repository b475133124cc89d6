/*
 * A task that SplashActivity posts: running it calls goToMain, so the code that posts it decides
 * when the splash ends.
 */
package com.calnevio.battery.activity;

/**
 * Leaves the splash for the main screen.
 */
class OpenMainRunnable implements Runnable {
    final SplashActivity activity;
    final SplashActivity outer;

    OpenMainRunnable(SplashActivity activity, SplashActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void run() {
        activity.goToMain();
    }
}
