/*
 * Handles the three broadcasts that TrickleChargeController registers for. Battery changes drive
 * the trickle countdown and may open the charge screen saver. A stop action clears the trickle
 * flag, and a home-key close-dialogs broadcast is re-sent as a screen boost broadcast. It reads
 * and writes the controller's package-private fields (trickleActive, countdown, charging,
 * lastChargeStatus). It persists countdown_timer_state through AdSourceParser's "config" store and
 * last_charge_status through RatePrefs.
 */
package com.calnevio.battery.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calnevio.battery.activity.ChargeScreenSaverActivity;

class ChargeReceiver extends BroadcastReceiver {

    final TrickleChargeController controller;
    final TrickleChargeController owner;

    /**
     * TrickleChargeController passes itself for both arguments.
     */
    ChargeReceiver(TrickleChargeController controller, TrickleChargeController owner) {
        this.controller = controller;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            int status = intent.getIntExtra("status", 0);
            int level = intent.getIntExtra("level", 0);
            int plugged = intent.getIntExtra("plugged", 0);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                // The persisted flag is reloaded before each decision, so a value saved earlier,
                // even by an earlier process, overrides the in-memory one.
                controller.trickleActive = (Boolean) AdSourceParser.getValue(context, "config", "countdown_timer_state", Boolean.class, false);
                // At 100% the countdown starts only once. startCountdown sets trickleActive to
                // true, and that value is then saved.
                if (level == 100 && !controller.trickleActive) {
                    controller.startCountdown();
                    AdSourceParser.putValue(context, "config", "countdown_timer_state", Boolean.valueOf(controller.trickleActive));
                }
                // While charging below 100%, reset rebuilds the countdown and clears
                // trickleActive, so false is saved here.
                if (level != 100) {
                    controller.reset();
                    AdSourceParser.putValue(context, "config", "countdown_timer_state", Boolean.valueOf(controller.trickleActive));
                }
            } else {
                // Off charge, a level below 100 resets everything. At exactly 100 the timer is
                // only cancelled and trickleActive keeps its value. For example, unplugging at
                // 100% mid-countdown saves true.
                if (level != 100) {
                    controller.reset();
                } else if (controller.countdown != null) {
                    controller.countdown.cancel();
                }
                AdSourceParser.putValue(context, "config", "countdown_timer_state", Boolean.valueOf(controller.trickleActive));
            }
            // 0 means the screen saver has not been shown in the current plug-in session, and 1
            // means it has.
            controller.lastChargeStatus = RatePrefs.getPrefs(context).getInt("last_charge_status", 0);
            // AC, USB and wireless all count as plugged in; any other value, such as 0 for battery
            // power, takes the else branch.
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                controller.charging = true;
                boolean ifBoostCharging = (Boolean) AdSourceParser.getValue(context, "config", "boost_charging", Boolean.class, false);
                // The screen saver opens only on the first plugged-in broadcast of a session, and
                // only when the boost_charging setting is on.
                if (controller.lastChargeStatus == 0 && ifBoostCharging) {
                    // Re-querying picks up launchers installed since the controller was built.
                    controller.homePackages = controller.loadHomePackages();
                    boolean isHomeForegroud = controller.isHomeForeground();
                    if (isHomeForegroud) {
                        try {
                            // The flag is written synchronously before launching, so later battery
                            // broadcasts in the same session skip the launch. It also stays at 1
                            // if startActivity throws, so nothing is retried until the device is
                            // unplugged.
                            RatePrefs.getPrefs(context).edit().putInt("last_charge_status", 1).commit();
                            Intent intent2 = new Intent();
                            // Needed to start an activity from a non-activity context.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setClass(context, ChargeScreenSaverActivity.class);
                            context.startActivity(intent2);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                controller.charging = false;
                // Going back to 0 lets the next plug-in open the screen saver again.
                RatePrefs.getPrefs(context).edit().putInt("last_charge_status", 0).commit();
            }
        } else if (action.equals("stop_trickle_action")) {
            // Only the flag is cleared and saved; the countdown object is not touched here.
            controller.trickleActive = false;
            AdSourceParser.putValue(context, "config", "countdown_timer_state", Boolean.valueOf(controller.trickleActive));
        } else if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            String reason = intent.getStringExtra("reason");
            // A missing reason, or any reason other than "homekey", is ignored.
            if (reason != null && reason.equals("homekey")) {
                context.sendBroadcast(new Intent("com.calnevio.battery.ACTION_SCREEN_BOOST"));
            }
        }
    }
}
