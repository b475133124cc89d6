/*
 * Keeps the main screen's battery panel in step with battery-change broadcasts and ignores other
 * actions. Each broadcast sets the hint and title for charging or discharging and estimates hours
 * and minutes from the level and plug type. It then fills the time block, percent, temperature,
 * voltage, remaining capacity and progress bar. At 100 % with minutes under 10, the minute text
 * comes from stored trickle settings. Once trickle is marked finished and a plug is present, the
 * time block gives way to the charge-complete text instead.
 */
package com.calnevio.battery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.calnevio.battery.charging.ChargeTimeCalculator;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

class MainBatteryReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainBatteryReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            // Missing extras read as 0. A status of 0 counts as discharging, and a plug of 0
            // matches no plug type.
            int status = intent.getIntExtra("status", 0);
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            int plugged = intent.getIntExtra("plugged", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            int temperature = intent.getIntExtra("temperature", 0);

            long[] remaining = new long[2];
            // Any status other than charging or full is treated as discharging, and the estimate
            // scales with the current level.
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                this.activity.chargeTipText.setVisibility(View.GONE);
                this.activity.timeRemainText.setText(this.activity.getString(R.string.notification_content_time));
                remaining = ChargeTimeCalculator.toHoursAndMinutes(level * DeviceSettings.getDischargeMinutesPerPercent(BatApplication.instance));

            } else {
                this.activity.chargeTipText.setVisibility(View.VISIBLE);
                this.activity.chargeTipText.setText(DeviceSettings.getPlugTypeText(plugged, context));
                this.activity.timeRemainText.setText(this.activity.getString(R.string.notification_content_charging));
                // Any other plugged value leaves the estimate at 0 h 0 min.
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    // (100 − level) is the missing percent, so level 70 gives 30, multiplied by
                    // the AC rate here or by the rate that false selects below.
                    remaining = ChargeTimeCalculator.toHoursAndMinutes((100 - level) * DeviceSettings.getChargeMinutesPerPercent(true));

                } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    remaining = ChargeTimeCalculator.toHoursAndMinutes((100 - level) * DeviceSettings.getChargeMinutesPerPercent(false));
                }
            }

            this.activity.timeLayout.setVisibility(View.VISIBLE);
            this.activity.chargeCompleteText.setVisibility(View.GONE);
            // Zero hours hides the hour views. Hours from 1 to 9 are zero-padded, so 3 shows as
            // "03".
            if (remaining[0] == 0) {
                this.activity.timeHourText.setVisibility(View.GONE);
                this.activity.timeHourNameText.setVisibility(View.GONE);
            } else if (remaining[0] < 10) {
                this.activity.timeHourText.setVisibility(View.VISIBLE);
                this.activity.timeHourNameText.setVisibility(View.VISIBLE);
                this.activity.timeHourText.setText("0" + remaining[0]);
            } else {
                this.activity.timeHourText.setVisibility(View.VISIBLE);
                this.activity.timeHourNameText.setVisibility(View.VISIBLE);
                this.activity.timeHourText.setText("" + remaining[0]);
            }
            if (remaining[1] >= 10) {
                this.activity.timeMinuteText.setText("" + remaining[1]);
            } else if (level != 100) {
                this.activity.timeMinuteText.setText("0" + remaining[1]);
            } else {
                boolean trickleFinished = (Boolean) AdSourceParser.getValue(context, "config", "trickle_is_finish", Boolean.class, false);
                if (!trickleFinished) {
                    int trickleTime = (Integer) AdSourceParser.getValue(context, "config",
                            "trickle_TIME", Integer.class, 15);
                    // Trickle minutes from 1 to 9 are padded and a negative value shows "15". A
                    // value of 0 or 10 and above is shown unchanged.
                    if (trickleTime < 10 && trickleTime > 0) {
                        this.activity.timeMinuteText.setText("0" + trickleTime);

                    } else if (trickleTime < 0) {
                        this.activity.timeMinuteText.setText("15");

                    } else {
                        this.activity.timeMinuteText.setText(trickleTime + "");
                    }
                } else {
                    // With trickle finished, any recognised plug swaps the time block for the
                    // charge-complete text. When unplugged, the computed minutes stay, padded
                    // below 10.
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        this.activity.timeLayout.setVisibility(View.GONE);
                        this.activity.chargeCompleteText.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.timeLayout.setVisibility(View.VISIBLE);
                        this.activity.chargeCompleteText.setVisibility(View.GONE);
                        if (remaining[1] >= 10) {
                            this.activity.timeMinuteText.setText("" + remaining[1]);
                        } else {
                            this.activity.timeMinuteText.setText("0" + remaining[1]);
                        }
                    }
                }
            }

            this.activity.powerPercentText.setText(level + "%");
            // Temperature and voltage are raw broadcast values passed through DeviceSettings
            // formatters before the unit is appended.
            this.activity.temperatureText.setText((DeviceSettings.formatTemperature(temperature)) + "\u00b0C");
            this.activity.voltageText.setText((DeviceSettings.formatVoltage(voltage)) + "V");

            // Remaining capacity scales the activity's batteryLevel by level over scale, for
            // example 3000 × 50 / 100 gives 1500 mAh. Multiplying first keeps the integer division
            // from dropping to 0, as 50 / 100 alone would.
            this.activity.powerRemainText.setText(((this.activity.batteryLevel * level) / scale) + "mAh");
            this.activity.batteryProgress.setProgress(level);
        }
    }
}
