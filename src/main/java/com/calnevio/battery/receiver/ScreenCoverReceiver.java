/*
 * Updates the monitor's screen and cover flags from system and vendor broadcasts. When the screen
 * turns off, it launches the charging screen saver in a new task, but only if the service reports
 * charging, no call is active and the boost_charging setting is on. When any of the four vendor
 * actions reports the cover closed, it broadcasts the quick-charging finish action through the
 * service.
 */
package com.calnevio.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnevio.battery.activity.BatApplication;
import com.calnevio.battery.activity.ChargeScreenSaverActivity;
import com.calnevio.battery.charging.AdSourceParser;

/**
 * Both fields are set from the same monitor when the monitor constructs this receiver; all reads
 * go through monitor.
 */
class ScreenCoverReceiver extends BroadcastReceiver {
    final ScreenCoverMonitor monitor;
    final ScreenCoverMonitor outer;

    ScreenCoverReceiver(ScreenCoverMonitor outer, ScreenCoverMonitor monitor) {
        this.outer = outer;
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BatApplication app = (BatApplication) this.monitor.service.getApplication();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            this.monitor.screenOn = true;
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            this.monitor.screenOn = false;
            // Reads the boost_charging flag from the config store, defaulting to false when it is
            // unset.
            boolean charging = (Boolean) AdSourceParser.getValue(context, "config", "boost_charging", Boolean.class, Boolean.valueOf(false));
            // All three conditions must hold, so during a ringing or off-hook call the screen
            // saver is not opened.
            if (this.monitor.service.isCharging() && !this.monitor.isInCall() && charging) {
                try {
                    Intent i = new Intent();
                    // NEW_TASK is required because the start comes from a receiver context rather
                    // than an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(context, ChargeScreenSaverActivity.class);
                    context.startActivity(i);
                } catch (Exception e) {
                    // A failed launch is only logged, and screenOn stays false.
                    e.printStackTrace();
                }
            }
        } else if (action.equals("com.samsung.cover.OPEN")) {
            // A missing extra reads as false, so the cover is treated as closed and the finish
            // action is sent.
            this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
            if (!this.monitor.coverOpen) {
                // A closed cover sends "com.calnevio.battery.action_finish_quick_charging".
                this.monitor.service.sendBroadcast(new Intent("com.calnevio.battery.action_finish_quick_charging"));
            }
        } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {
            this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
            if (!this.monitor.coverOpen) {
                this.monitor.service.sendBroadcast(new Intent("com.calnevio.battery.action_finish_quick_charging"));
            }
        } else if (action.equals("com.huawei.android.cover.STATE")) {
            this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
            if (!this.monitor.coverOpen) {
                this.monitor.service.sendBroadcast(new Intent("com.calnevio.battery.action_finish_quick_charging"));
            }
        } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
            // LG reports an int state, and only 0 counts as open; a missing extra reads as 0, so
            // as open.
            this.monitor.coverOpen = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0;
            if (!this.monitor.coverOpen) {
                this.monitor.service.sendBroadcast(new Intent("com.calnevio.battery.action_finish_quick_charging"));
            }
        }
    }
}
