package com.calnevio.battery.activity;

/**
 * Starts the cooler screen's scan once the view is laid out.
 */
class ScanStartRunnable implements Runnable {
    final PhoneCoolerActivity activity;
    final PhoneCoolerActivity outer;

    ScanStartRunnable(PhoneCoolerActivity activity, PhoneCoolerActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void run() {
        activity.scanView.startScan();
    }
}
