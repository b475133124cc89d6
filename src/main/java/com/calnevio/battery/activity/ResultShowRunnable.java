package com.calnevio.battery.activity;

/**
 * Starts the optimize result's animation with the done mark's turn.
 */
class ResultShowRunnable implements Runnable {
    final OptimizeResultActivity activity;

    ResultShowRunnable(OptimizeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateRotation();
    }
}
