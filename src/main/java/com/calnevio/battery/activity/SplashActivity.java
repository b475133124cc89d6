/*
 * Startup screen that seeds the saver-mode table, starts the battery service and stores the smart
 * mode flag before opening the main screen. The flag is read with true as default and written
 * back, so a first run stores it as on; a broadcast then goes out whatever its value. When
 * RegionUtils reports the country as local, the local ad loader starts and a follow-up step is
 * posted for 1 second; otherwise the background task runner starts. The main-screen runnable is
 * posted for 2 seconds on the same handler, so onDestroy drops every pending step together.
 */
package com.calnevio.battery.activity;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.calnevio.battery.background.BackgroundTaskRunner;
import com.calnevio.battery.background.LocalAdLoader;
import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.charging.RegionUtils;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.service.PowerSaverBatteryService;
import com.doctor.power.saver.battery.R;

public class SplashActivity extends BaseActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, so the title request comes
        // first.
        setContentView(R.layout.activity_splash);

        insertDefaultModes();

        startService(new Intent(SplashActivity.this, PowerSaverBatteryService.class));
        boolean smartModeOn = (Boolean) AdSourceParser.getValue(SplashActivity.this, "config", "smart_mode_off_on", Boolean.class, true);
        AdSourceParser.putValue(SplashActivity.this, "config", "smart_mode_off_on", smartModeOn);
        // Sent whatever value the stored flag has.
        sendBroadcast(new Intent("broadcast_smart_mode_on"));

        LocationInfoBean location = new LocationInfoBean(this);
        if (RegionUtils.isLocalRegion(location.getCountry())){
            LocalAdLoader.getInstance(this).startLoading();

            handler.postDelayed(new LocalRegionRunnable(this, this), 1000);
        } else {
            BackgroundTaskRunner.getInstance(this).startBackgroundTask();
        }

        handler.postDelayed(new OpenMainRunnable(this, this), 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash with back drops the pending steps, so the main screen does not open.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    final void goToMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    private void insertDefaultModes() {
        long modeCount = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanCount();
        // Seeds only an empty table, so later launches never add duplicates.
        if (modeCount < 1) {
            SaverModeBean mode = new SaverModeBean();

            // A fixed low-power preset, not in use: brightness 20, timeout 15, and only Wi-Fi on.
            mode.isUsed = false;
            mode.lightness = 20;
            mode.timeOut = 15;
            mode.isVibrate = false;
            mode.isWiFi = true;
            mode.isBluetooth = false;
            mode.isMobileData = false;
            mode.isAutoSync = false;
            mode.isHaptic = false;
            mode.modeType = 0;
            mode.modeName = getString(R.string.prolong);
            OrmDBHelper.getHelper().getSaverModeBeanDao().insert(mode);

            mode = new SaverModeBean();
            // This second mode records the device's current settings and is marked as the one in
            // use.
            mode.isUsed = true;
            // Brightness on the 0-255 scale becomes a percentage, e.g. 128 gives about 50; the
            // timeout goes from milliseconds to seconds, e.g. 30000 becomes 30.
            mode.lightness = DeviceSettings.getBrightness(SplashActivity.this) * 100 / 255;
            mode.timeOut = DeviceSettings.getScreenTimeout(SplashActivity.this) / 1000;
            mode.isVibrate = DeviceSettings.isVibrateOn(SplashActivity.this);
            // Wi-Fi counts as on while enabling too.
            mode.isWiFi = DeviceSettings.getWifiState(SplashActivity.this) == WifiManager.WIFI_STATE_ENABLED || DeviceSettings.getWifiState(SplashActivity.this) == WifiManager.WIFI_STATE_ENABLING;
            mode.isBluetooth = DeviceSettings.isBluetoothOn();
            mode.isMobileData = DeviceSettings.isMobileDataOn(SplashActivity.this, null);
            mode.isAutoSync = DeviceSettings.isSyncOn(SplashActivity.this);
            // Only a setting value of exactly 1 counts as on.
            mode.isHaptic = DeviceSettings.getHapticFeedbackSetting(SplashActivity.this) == 1;
            mode.modeType = 1;
            mode.modeName = getString(R.string.default_mode);
            OrmDBHelper.getHelper().getSaverModeBeanDao().insert(mode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SplashActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
