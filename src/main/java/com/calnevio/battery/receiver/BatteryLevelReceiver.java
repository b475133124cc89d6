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
        int level;
        // The hash match is followed by equals because different strings can share a hash code.
        switch (action.hashCode()) {
            case -1538406691:
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    level = 0;
                    break;
                }
            default:
                level = -1;
                break;
        }
        switch (level) {
            case 0:
                // Converts the raw level to a percentage, e.g. level 45 of scale 50 -> 90.
                int level2 = (intent.getIntExtra("level", 100) * 100) / intent.getIntExtra("scale", 0);
                // Direction comes from comparing readings, not from the plug state: a rise counts
                // as charging and a drop as draining.
                if (this.owner.batteryLevel != -1) {
                    if (this.owner.batteryLevel != level2) {
                        if (this.owner.batteryLevel > level2) {
                            this.owner.notifyModeSwitch(level2, false);
                        } else {
                            this.owner.notifyModeSwitch(level2, true);
                        }
                        // The stored level is updated only when it changed, so repeated broadcasts
                        // at one level notify once.
                        this.owner.batteryLevel = level2;
                        return;
                    }
                    return;
                }
                this.owner.batteryLevel = level2;
                return;
            default:
                return;
        }
    }
}
