/*
 * Redraws the health-charge screen from three broadcasts: battery changes, countdown ticks and a
 * stop-trickle signal. A battery change sets the percent text and progress bar, picks a colour
 * stage and estimates the time to full or the time left, then writes it as hours and minutes. At
 * 100 % while charging, the minute text comes from stored trickle settings instead. Countdown
 * ticks rewrite only the minute text, and stop-trickle replaces the time block with the
 * charge-complete text. All state lives in the activity's views; the receiver keeps none of its
 * own.
 */
package com.calnevio.battery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.ChargeTimeCalculator;
import com.calnevio.battery.charging.DeviceSettings;
import com.doctor.power.saver.battery.R;

class HealthChargeReceiver extends BroadcastReceiver {

    final HealthChargeActivity activity;

    HealthChargeReceiver(HealthChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            // Extras missing from the intent read as 0. That matches no charging status or plug
            // type, so such an intent takes the not-charging path.
            int status = intent.getIntExtra("status", 0);
            final int levelInt = intent.getIntExtra("level", 0);
            final int plugged = intent.getIntExtra("plugged", 0);
            this.activity.powerPercentText.setText(levelInt + "%");
            this.activity.chargeProgressBar.setProgress(levelInt);
            // Starts as {0, 0}, so a charging device with an unrecognised plug value shows zero
            // hours and zero minutes.
            long[] stats = new long[2];
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                // Checked first so a new broadcast does not restart an animation that is already
                // running.
                if (!this.activity.chargeProgressBar.isAnimating()) {
                    this.activity.chargeProgressBar.startAnimation();
                }
                this.activity.chargePluggedText.setVisibility(View.VISIBLE);
                this.activity.chargePluggedText.setText(DeviceSettings.getPlugTypeText(plugged, context));
                this.activity.remainTimeText.setText(R.string.quick_charge_title1);
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    // Time to full is the missing percent times the minutes per percent, with true
                    // selecting the AC rate. For example, at level 70 the missing percent is 30.
                    stats = ChargeTimeCalculator.toHoursAndMinutes((100 - levelInt) * DeviceSettings.getChargeMinutesPerPercent(true));
                } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    stats = ChargeTimeCalculator.toHoursAndMinutes((100 - levelInt) * DeviceSettings.getChargeMinutesPerPercent(false));
                }
                // Colour stage is 0 below 80 %, 1 from 80 to 99 % and 2 at 100 %. Only at full is
                // the title set above replaced, by title3.
                if (levelInt < 80) {
                    this.activity.updateChargeModeColors(0);
                    this.activity.remainTimeText.setText(R.string.quick_charge_title1);
                } else if (levelInt < 100) {
                    this.activity.updateChargeModeColors(1);
                    this.activity.remainTimeText.setText(R.string.quick_charge_title1);
                } else {
                    this.activity.updateChargeModeColors(2);
                    this.activity.remainTimeText.setText(R.string.quick_charge_title3);
                }
            } else {
                if (this.activity.chargeProgressBar.isAnimating()) {
                    this.activity.chargeProgressBar.stopAnimation();
                }
                this.activity.updateChargeModeColors(-1);
                this.activity.chargePluggedText.setVisibility(View.INVISIBLE);
                this.activity.remainTimeText.setText(R.string.quick_charge_title2);
                // When not charging, the time left is the current level times the discharge
                // minutes per percent.
                stats = ChargeTimeCalculator.toHoursAndMinutes(levelInt * (DeviceSettings.getDischargeMinutesPerPercent(BatApplication.instance)));
            }
            this.activity.timeLayout.setVisibility(View.VISIBLE);
            this.activity.chargeCompleteText.setVisibility(View.GONE);
            // Zero hours hides both hour views. Below 10 the hour is zero-padded, so 7 shows as
            // "07".
            if (stats[0] == 0) {
                this.activity.hourText.setVisibility(View.GONE);
                this.activity.hourNameText.setVisibility(View.GONE);
            } else if (stats[0] < 10) {
                this.activity.hourText.setVisibility(View.VISIBLE);
                this.activity.hourNameText.setVisibility(View.VISIBLE);
                this.activity.hourText.setText("0" + stats[0]);
            } else {
                this.activity.hourText.setVisibility(View.VISIBLE);
                this.activity.hourNameText.setVisibility(View.VISIBLE);
                this.activity.hourText.setText("" + stats[0]);
            }
            // Below 10 minutes the value is padded, except at full charge while charging, where
            // the trickle settings decide the text.
            if (stats[1] >= 10) {
                this.activity.minuteText.setText("" + stats[1]);
            } else if (levelInt != 100 || (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL)) {
                this.activity.minuteText.setText("0" + stats[1]);
            } else {
                // Read from the "config" store and false by default, so the trickle minutes are
                // shown until the flag is set.
                boolean finished = (Boolean) AdSourceParser.getValue(context, "config", "trickle_is_finish", Boolean.class, false);
                if (!finished) {
                    int trickleMinutes = (Integer) AdSourceParser.getValue(context, "config",
                            "trickle_TIME", Integer.class, 15);
                    // Trickle minutes from 1 to 9 are padded, so 5 becomes "05". A negative value
                    // falls back to "15", and 0 or anything from 10 up is shown as is.
                    if (trickleMinutes < 10 && trickleMinutes > 0) {
                        this.activity.minuteText.setText("0" + trickleMinutes);
                    } else if (trickleMinutes < 0) {
                        this.activity.minuteText.setText("15");
                    } else {
                        this.activity.minuteText.setText(trickleMinutes + "");
                    }
                } else {
                    // Once trickle is done, any recognised plug swaps the time block for the
                    // charge-complete text. With no recognised plug, the computed minutes are
                    // shown, padded below 10.
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        this.activity.timeLayout.setVisibility(View.GONE);
                        this.activity.chargeCompleteText.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.timeLayout.setVisibility(View.VISIBLE);
                        this.activity.chargeCompleteText.setVisibility(View.GONE);
                        if (stats[1] >= 10) {
                            this.activity.minuteText.setText("" + stats[1]);
                        } else {
                            this.activity.minuteText.setText("0" + stats[1]);
                        }
                    }
                    // Whatever the plug, a finished trickle leaves the charging colour stage and
                    // stops the bar animation.
                    this.activity.updateChargeModeColors(-1);
                    if (this.activity.chargeProgressBar.isAnimating()) {
                        this.activity.chargeProgressBar.stopAnimation();
                    }
                }
            }
        } else if (action.equals("update_countdown_action")) {
            // A countdown of 0 shows "01" rather than "00", and 1 to 9 are padded. A negative
            // value shows "15", and 10 or more is shown unchanged.
            int countdown = intent.getIntExtra("countdown_extra", 0);
            if (countdown == 0) {
                this.activity.minuteText.setText("01");
            } else if (countdown < 10 && countdown >= 0) {
                this.activity.minuteText.setText("0" + countdown);
            } else if (countdown < 0) {
                this.activity.minuteText.setText("15");
            } else {
                this.activity.minuteText.setText(countdown + "");
            }
        } else if (action.equals("stop_trickle_action")) {
            // Reaches the same end state as a finished trickle on a plugged device: complete text
            // shown, colours reset and bar animation stopped.
            this.activity.timeLayout.setVisibility(View.GONE);
            this.activity.chargeCompleteText.setVisibility(View.VISIBLE);
            this.activity.updateChargeModeColors(-1);
            if (this.activity.chargeProgressBar.isAnimating()) {
                this.activity.chargeProgressBar.stopAnimation();
            }
        }
    }
}
