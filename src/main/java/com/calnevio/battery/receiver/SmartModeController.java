/*
 * A singleton that watches the battery percent and, at set thresholds, opens a reminder to switch
 * between the prolong and default saver modes. Creating it registers ModeControlReceiver and sets
 * a schedule_power_init alarm 15 seconds out. That action, or smart-mode-on, calls
 * startMonitoring, which registers BatteryLevelReceiver, and that receiver calls notifyModeSwitch
 * on each percent change. The active and batteryLevel fields are shared with both receivers, which
 * read and write them directly.
 */
package com.calnevio.battery.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnevio.battery.activity.BatApplication;
import com.calnevio.battery.activity.SwitchModeReminderActivity;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.service.PowerSaverBatteryService;

public class SmartModeController {
    /**
     * Set by startMonitoring and cleared by stopMonitoring; ModeControlReceiver checks it on the
     * on and off actions.
     */
    boolean active = false;
    /**
     * The last percent seen, or -1 until the first battery reading after monitoring starts.
     */
    public int batteryLevel = -1;
    private BatteryLevelReceiver batteryReceiver = new BatteryLevelReceiver(this);
    private ModeControlReceiver modeReceiver = new ModeControlReceiver(this);
    private PowerSaverBatteryService service;

    private SmartModeController(PowerSaverBatteryService service) {
        this.service = service;
        this.batteryLevel = -1;
        registerControlReceiver();
        // The alarm's schedule_power_init broadcast reaches the modeReceiver registered just
        // above, which then starts monitoring.
        scheduleAlarm();
    }

    private static SmartModeController instance = null;

    /**
     * Returns the existing controller whatever service is passed.
     */
    public static SmartModeController getInstance(PowerSaverBatteryService service) {
        if (instance != null) {
            return instance;
        }
        instance = new SmartModeController(service);
        return instance;
    }

    private void registerControlReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_smart_mode_off");
        filter.addAction("broadcast_smart_mode_on");
        filter.addAction("schedule_power_init");
        this.service.registerReceiver(this.modeReceiver, filter);
    }

    public void stopMonitoring() {
        this.active = false;
        // ModeControlReceiver calls this only while active, so batteryReceiver has been registered
        // by startMonitoring.
        this.service.unregisterReceiver(this.batteryReceiver);
    }

    // Suggests switching modes at 80% while charging or at the configured percent while draining
    public void notifyModeSwitch(int level, boolean charging) {
        // The draining threshold from the config store, 40 when unset.
        int criticalPoint = (Integer) AdSourceParser.getValue(BatApplication.instance, "config", "smart_mode_percent", Integer.class, Integer.valueOf(40));
        SaverModeBean saverModeBean = OrmDBHelper.getHelper().getSaverModeBeanDao().getProlongSaverModeBean();
        SaverModeBean defaultSaverModeBean = OrmDBHelper.getHelper().getSaverModeBeanDao().getDefaultSaverModeBean();
        // Both the prolong and default rows must exist; otherwise no reminder is shown.
        if (saverModeBean != null && defaultSaverModeBean != null) {
            Intent intent;
            if (charging) {
                // Exact match only: a rise from 79 to 80 while the prolong mode is in use suggests
                // the default mode, but a jump from 79 to 81 triggers nothing.
                if (level == 80 && saverModeBean.isUsed) {
                    intent = new Intent(this.service, SwitchModeReminderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 1);
                    intent.putExtra("condition", "80%");
                    // mode_id is the mode being suggested and current_mode_id is the one in use.
                    intent.putExtra("mode_id", defaultSaverModeBean.id);
                    intent.putExtra("current_mode_id", saverModeBean.id);
                    this.service.startActivity(intent);
                }
            } else if (level == criticalPoint && defaultSaverModeBean.isUsed) {
                intent = new Intent(this.service, SwitchModeReminderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 1);
                intent.putExtra("condition", criticalPoint + "%");
                intent.putExtra("mode_id", saverModeBean.id);
                intent.putExtra("current_mode_id", defaultSaverModeBean.id);
                this.service.startActivity(intent);
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current state at once,
     * which replaces the -1 in batteryLevel.
     */
    public void startMonitoring() {
        this.active = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        this.service.registerReceiver(this.batteryReceiver, filter);
    }

    /**
     * RTC is wall-clock time without waking the device; FLAG_UPDATE_CURRENT makes a reschedule
     * replace the pending intent with request code 11.
     */
    public void scheduleAlarm() {
        ((AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 15000, PendingIntent.getBroadcast(this.service, 11, new Intent("schedule_power_init"), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Each unregister is wrapped on its own, because batteryReceiver is registered only after
     * monitoring started, and a failure on the first must not skip the second.
     */
    public void release() {
        instance = null;
        try {
            this.service.unregisterReceiver(this.modeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.service.unregisterReceiver(this.batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
