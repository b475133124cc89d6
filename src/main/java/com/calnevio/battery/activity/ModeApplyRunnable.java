package com.calnevio.battery.activity;

/**
 * Closes the reminder once its mode is applied.
 */
class ModeApplyRunnable implements Runnable {
    final SwitchModeReminderActivity activity;

    ModeApplyRunnable(SwitchModeReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
