/*
 * Runs on a received broadcast, at most once per stored day key. It seeds the saver-mode table
 * when it is empty, starts the battery service and broadcasts the smart-mode-on action. It then
 * records today's key in the config store, so a second broadcast on the same day does nothing.
 * Seeding happens before the service start, so the modes exist by the time the service runs.
 */
package com.calnevio.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.calnevio.battery.activity.BatApplication;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.charging.RegionUtils;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.service.PowerSaverBatteryService;
import com.doctor.power.saver.battery.R;

public class BootServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only start the service once per day key
        String today = AdSourceParser.getTodayKey();
        String lastTime = (String) AdSourceParser.getValue(BatApplication.instance, "config", "last_start_service_time", String.class, "");
        // A missing stored key, or one from a different day, lets the work run.
        if (RegionUtils.isEmpty(lastTime) || !today.equals(lastTime)) {
            initDefaultModes(context);
            context.startService(new Intent(context, PowerSaverBatteryService.class));
            // ModeControlReceiver handles this action by starting battery monitoring if it is not
            // already active.
            context.sendBroadcast(new Intent("broadcast_smart_mode_on"));
            // Stored last, so the day counts as done only after the seeding, service start and
            // broadcast calls have returned.
            AdSourceParser.putValue(context, "config", "last_start_service_time", today);
        }
    }

    // Seeds the prolong mode and a default mode mirroring the current device settings
    private void initDefaultModes(Context context) {
        // Seeds only when the table has no rows; if any row exists, both inserts are skipped.
        if (OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanCount() < 1) {
            SaverModeBean saverModeBean = new SaverModeBean();
            saverModeBean.isUsed = false;
            saverModeBean.lightness = 20;
            saverModeBean.timeOut = 15;
            saverModeBean.isVibrate = false;
            saverModeBean.isWiFi = true;
            saverModeBean.isBluetooth = false;
            saverModeBean.isMobileData = false;
            saverModeBean.isAutoSync = false;
            saverModeBean.isHaptic = false;
            // This row gets modeType 0 and the prolong name, and it starts unused with fixed
            // low-power settings.
            saverModeBean.modeType = 0;
            saverModeBean.modeName = context.getString(R.string.prolong);
            OrmDBHelper.getHelper().getSaverModeBeanDao().insert(saverModeBean);
            // A new object, so that the second insert adds a row instead of updating the first.
            saverModeBean = new SaverModeBean();
            // The default row is marked in use, so after seeding the device's current settings are
            // the active mode.
            saverModeBean.isUsed = true;
            // Scales the brightness by 100/255 to a percent: a value of 128 gives 12800 / 255 =
            // 50.
            saverModeBean.lightness = (DeviceSettings.getBrightness(context) * 100) / 255;
            // Milliseconds to seconds: 30000 gives 30.
            saverModeBean.timeOut = DeviceSettings.getScreenTimeout(context) / 1000;
            saverModeBean.isVibrate = DeviceSettings.isVibrateOn(context);
            // Enabling counts as on, so Wi-Fi that is still turning on is recorded as enabled.
            saverModeBean.isWiFi = DeviceSettings.getWifiState(context) == WifiManager.WIFI_STATE_ENABLED || DeviceSettings.getWifiState(context) == WifiManager.WIFI_STATE_ENABLING;
            saverModeBean.isBluetooth = DeviceSettings.isBluetoothOn();
            saverModeBean.isMobileData = DeviceSettings.isMobileDataOn(context, null);
            saverModeBean.isAutoSync = DeviceSettings.isSyncOn(context);
            saverModeBean.isHaptic = DeviceSettings.getHapticFeedbackSetting(context) == 1;
            saverModeBean.modeType = 1;
            saverModeBean.modeName = context.getString(R.string.default_mode);
            OrmDBHelper.getHelper().getSaverModeBeanDao().insert(saverModeBean);
        }
    }
}
