/*
 * Routes the smart-mode on, smart-mode off and scheduled-init actions to the controller. The on
 * and off paths check the active flag first, so repeated broadcasts don't register or unregister
 * the battery receiver twice.
 */
package com.calnevio.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModeControlReceiver extends BroadcastReceiver {
    final SmartModeController owner;

    public ModeControlReceiver(SmartModeController controller) {
        this.owner = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("broadcast_smart_mode_on")) {
            if (!this.owner.active) {
                // Resetting to -1 means the first battery reading after enabling is only stored,
                // not compared.
                this.owner.batteryLevel = -1;
                this.owner.startMonitoring();
            }
        } else if (action.equals("broadcast_smart_mode_off")) {
            if (this.owner.active) {
                this.owner.stopMonitoring();
            }
        } else if (action.equals("schedule_power_init")) {
            try {
                this.owner.startMonitoring();
            } catch (Exception e) {
                // If registering fails, another alarm is set for 15 seconds later, which delivers
                // this same action again as a retry.
                this.owner.scheduleAlarm();
            }
        }
    }
}
