/*
 * Thread subclass that keeps a reference to the BackgroundTaskRunner that creates it.
 */
package com.calnevio.battery.background;

class BackgroundTask extends Thread {

    final BackgroundTaskRunner outer;

    BackgroundTask(BackgroundTaskRunner runner) {
        this.outer = runner;
    }

    @Override
    public void run() {
    }
}
