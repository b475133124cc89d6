package com.calnevio.battery.activity;

/**
 * After the cool result fades in: moves the cool layout out.
 */
class ResultRevealRunnable implements Runnable {
    final CoolerResultActivity activity;

    ResultRevealRunnable(CoolerResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateCoolLayoutOut();
    }
}
