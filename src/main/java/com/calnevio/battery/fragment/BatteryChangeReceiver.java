/*
 * Drives the charge screen from broadcasts. On BATTERY_CHANGED it shows the level, picks a charge
 * mode from it, and estimates time to full or time left from the per-percent minute rates in
 * DeviceSettings. ChargeTimeCalculator splits that estimate into the hour and minute views. At
 * 100% the minute view shows the stored trickle time instead, or the charge-complete text once
 * trickle has finished while plugged in. Later countdown and trickle-stop broadcasts overwrite the
 * minutes or switch to the complete text, and clock ticks call the fragment's updateClock.
 */
package com.calnevio.battery.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.calnevio.battery.activity.BatApplication;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.ChargeTimeCalculator;
import com.calnevio.battery.charging.DeviceSettings;
import com.doctor.power.saver.battery.R;

/**
 * Turns battery-change, countdown, trickle-stop and clock-tick broadcasts into updates of the
 * owning fragment's views.
 */
class BatteryChangeReceiver extends BroadcastReceiver {
  /**
   * Fragment whose views are written directly, so they must already be set up before any broadcast
   * arrives.
   */
  final ChargeFragment owner;
  
  BatteryChangeReceiver(ChargeFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals("android.intent.action.BATTERY_CHANGED")) {
      boolean isCharging;
      // Missing extras read as 0, and level is used directly as a percent out of 100.
      int status = intent.getIntExtra("status", 0);
      int level = intent.getIntExtra("level", 0);
      int plugged = intent.getIntExtra("plugged", 0);
      this.owner.powerPercentText.setText(level + "%");
      this.owner.chargeProgressBar.setProgress(level);
      // Stays {0, 0} when charging with a plugged value other than AC, USB or wireless, so the
      // hour row is hidden and the minutes show "00".
      long[] times = new long[2];
      // A full battery counts as charging, so it keeps the animation and gets a charge mode.
      if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
        isCharging = true;
      } else {
        isCharging = false;
      } 
      if (isCharging) {
        if (!this.owner.chargeProgressBar.isAnimating())
          this.owner.chargeProgressBar.startAnimation(); 
        this.owner.pluggedText.setVisibility(View.VISIBLE);
        this.owner.pluggedText.setText(DeviceSettings.getPlugTypeText(plugged, context));
        this.owner.remainTimeText.setText(R.string.quick_charge_title1);
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
          // The AC rate times the percent still missing, e.g. a rate of 2 at level 70 gives 2*30 =
          // 60 minutes to split into hours and minutes.
          times = ChargeTimeCalculator.toHoursAndMinutes(DeviceSettings.getChargeMinutesPerPercent(true) * (100 - level));
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
          times = ChargeTimeCalculator.toHoursAndMinutes(DeviceSettings.getChargeMinutesPerPercent(false) * (100 - level));
        } 
        // Mode 0 below 80%, 1 from 80 to 99, and 2 at 100; the discharging and finished states use
        // -1.
        if (level < 80) {
          this.owner.setChargeMode(0);
          this.owner.remainTimeText.setText(R.string.quick_charge_title1);
        } else if (level < 100) {
          this.owner.setChargeMode(1);
          this.owner.remainTimeText.setText(R.string.quick_charge_title1);
        } else {
          this.owner.setChargeMode(2);
          this.owner.remainTimeText.setText(R.string.quick_charge_title3);
        } 
      } else {
        if (this.owner.chargeProgressBar.isAnimating())
          this.owner.chargeProgressBar.stopAnimation(); 
        this.owner.setChargeMode(-1);
        this.owner.pluggedText.setVisibility(View.INVISIBLE);
        this.owner.remainTimeText.setText(R.string.quick_charge_title2);
        // The discharge estimate scales with the level left, e.g. 50% at a rate of 3 gives 150
        // minutes.
        times = ChargeTimeCalculator.toHoursAndMinutes(level * DeviceSettings.getDischargeMinutesPerPercent(BatApplication.instance));
      } 
      // Resets to the time layout on each update; only the finished-trickle branch below hides it
      // again.
      this.owner.timeLayout.setVisibility(View.VISIBLE);
      this.owner.chargeCompleteText.setVisibility(View.GONE);
      // Hours are padded to two digits, and a zero hour hides both the hour and its label.
      if (times[0] == 0L) {
        this.owner.timeHourText.setVisibility(View.GONE);
        this.owner.timeHourNameText.setVisibility(View.GONE);
      } else if (times[0] < 10L) {
        this.owner.timeHourText.setVisibility(View.VISIBLE);
        this.owner.timeHourNameText.setVisibility(View.VISIBLE);
        this.owner.timeHourText.setText("0" + times[0]);
      } else {
        this.owner.timeHourText.setVisibility(View.VISIBLE);
        this.owner.timeHourNameText.setVisibility(View.VISIBLE);
        this.owner.timeHourText.setText("" + times[0]);
      } 
      // Minutes of 10 or more print as they are; below that, levels under 100 get a leading zero.
      if (times[1] >= 10L) {
        this.owner.timeMinuteText.setText("" + times[1]);
      } else if (level != 100) {
        this.owner.timeMinuteText.setText("0" + times[1]);
      } else if (!(Boolean)AdSourceParser.getValue(context, "config", "trickle_is_finish", Boolean.class, false)) {
        // Trickle time defaults to 15. Values 1 to 9 get a leading zero, negatives show 15, and 0
        // or 10 and up print as they are.
        int trickleTime = (Integer)AdSourceParser.getValue(context, "config", "trickle_TIME", Integer.class, 15);
        if (trickleTime < 10 && trickleTime > 0) {
          this.owner.timeMinuteText.setText("0" + trickleTime);
        } else if (trickleTime < 0) {
          this.owner.timeMinuteText.setText("15");
        } else {
          this.owner.timeMinuteText.setText(trickleTime + "");
        } 
      } else {
        boolean isPlugged;
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
          isPlugged = true;
        } else {
          isPlugged = false;
        } 
        // Plugged in after trickle has finished shows the complete text; unplugged shows the
        // estimated minutes instead.
        if (isPlugged) {
          this.owner.timeLayout.setVisibility(View.GONE);
          this.owner.chargeCompleteText.setVisibility(View.VISIBLE);
        } else {
          this.owner.timeLayout.setVisibility(View.VISIBLE);
          this.owner.chargeCompleteText.setVisibility(View.GONE);
          if (times[1] >= 10L) {
            this.owner.timeMinuteText.setText("" + times[1]);
          } else {
            this.owner.timeMinuteText.setText("0" + times[1]);
          } 
        } 
        // Both outcomes drop the charge mode to -1 and stop any animation started above.
        this.owner.setChargeMode(-1);
        if (this.owner.chargeProgressBar.isAnimating())
          this.owner.chargeProgressBar.stopAnimation(); 
      } 
    } else if (action.equals("update_countdown_action")) {
      int countdown = intent.getIntExtra("countdown_extra", 0);
      // The missing extra reads as 0, and 0 shows 01 rather than 00; 1 to 9 are padded and
      // negatives show 15.
      if (countdown == 0) {
        this.owner.timeMinuteText.setText("01");
      } else if (countdown < 10 && countdown >= 0) {
        this.owner.timeMinuteText.setText("0" + countdown);
      } else if (countdown < 0) {
        this.owner.timeMinuteText.setText("15");
      } else {
        this.owner.timeMinuteText.setText("" + countdown);
      } 
    } else if (action.equals("stop_trickle_action")) {
      // The same finished state as the plugged-in, trickle-complete branch of BATTERY_CHANGED.
      this.owner.timeLayout.setVisibility(View.GONE);
      this.owner.chargeCompleteText.setVisibility(View.VISIBLE);
      this.owner.setChargeMode(-1);
      if (this.owner.chargeProgressBar.isAnimating())
        this.owner.chargeProgressBar.stopAnimation(); 
    } else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
      // Exceptions from updateClock are printed and swallowed, so a failing clock update does not
      // escape onReceive.
      try {
        this.owner.updateClock();
      } catch (Exception exception) {
        exception.printStackTrace();
      } 
    } else {
      "com.lionmobi.battery.ACTION_SCREEN_BOOST".equals(intent.getAction());
    } 
  }
}
