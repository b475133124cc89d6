/*
 * Turns battery-changed broadcasts into whole percentages and reports each change of percentage to
 * the smart mode controller, passing whether the level rose or fell.
 */
package com.calnevio.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryLevelReceiver extends BroadcastReceiver {
    final SmartModeController owner;

    public BatteryLevelReceiver(SmartModeController controller) {
        this.owner = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Integer percent from the raw extras: level 50 on scale 200 gives 5000 / 200 = 25.
            int level = (intent.getIntExtra("level", 100) * 100) / intent.getIntExtra("scale", 0);
            // A stored -1 means no reading since monitoring began, so the first reading is only
            // stored and triggers no notification.
            if (this.owner.batteryLevel != -1) {
                if (this.owner.batteryLevel != level) {
                    // A drop is reported as not charging and a rise as charging; an equal reading
                    // returns without changing anything.
                    if (this.owner.batteryLevel > level) {
                        this.owner.notifyModeSwitch(level, false);
                    } else {
                        this.owner.notifyModeSwitch(level, true);
                    }
                    this.owner.batteryLevel = level;
                    return;
                }
                return;
            }
            this.owner.batteryLevel = level;
        }
    }
}
