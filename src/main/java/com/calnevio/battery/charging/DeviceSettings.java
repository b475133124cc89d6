package com.calnevio.battery.charging;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.doctor.power.saver.battery.R;

/**
 * Reads and writes the device settings that the toggles and saver modes control, through
 * Android's own APIs, and the battery figures the screens show.
 */
public class DeviceSettings {

    /**
     * Average draw while discharging, in mA, behind the discharge estimate.
     */
    private static final int AVERAGE_DRAW_MA = 250;

    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
    }

    public static void setBrightness(Context context, int brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void enableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void disableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Lets the activity's window follow the system brightness, so a level written next shows at
     * once.
     */
    public static void prepareBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Screen timeout in milliseconds.
     */
    public static int getScreenTimeout(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public static void setScreenTimeout(Context context, int millis) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isRingOn(Context context) {
        return audio(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Silent whenever the phone does not ring aloud: vibrate mode counts as silent.
     */
    public static boolean isRingerSilent(Context context) {
        return audio(context).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Vibrate is on in vibrate mode, and with the ring on when it vibrates while ringing.
     */
    public static boolean isVibrateOn(Context context) {
        int mode = audio(context).getRingerMode();
        return mode == AudioManager.RINGER_MODE_VIBRATE || mode == AudioManager.RINGER_MODE_NORMAL
                && Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) == 1;
    }

    /**
     * Turns the ring on or off; vibrate keeps the given state.
     */
    public static void setRing(Context context, boolean ringOn, boolean vibrate) {
        setVibrate(context, vibrate, ringOn);
    }

    /**
     * With the ring on, vibrate is whether it vibrates while ringing; with the ring off, it picks
     * vibrate mode over silent.
     */
    public static void setVibrate(Context context, boolean vibrate, boolean ringOn) {
        if (ringOn) {
            audio(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, vibrate ? 1 : 0);
        } else {
            audio(context).setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
        }
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static int getWifiState(Context context) {
        return wifi(context).getWifiState();
    }

    public static void setWifiOn(Context context, boolean on) {
        wifi(context).setWifiEnabled(on);
    }

    /**
     * Mobile data of the given subscription, or of the default one when it is null.
     */
    public static boolean isMobileDataOn(Context context, Integer subscriptionId) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (subscriptionId != null) {
            telephony = telephony.createForSubscriptionId(subscriptionId);
        }
        return telephony.isDataEnabled();
    }

    /**
     * Returns false when the system refuses the switch to this app.
     */
    public static boolean setMobileDataOn(Context context, boolean on) {
        try {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(on);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothOn(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static boolean isSyncOn(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setSyncOn(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }

    public static boolean isGpsOn(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGpsSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static void openAirplaneSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static boolean isAutoRotation(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotation(Context context, int value) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value);
    }

    public static int getHapticFeedbackSetting(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
    }

    /**
     * Tells the user that a saver mode's settings are now in force.
     */
    public static void notifyModeChanged(Context context) {
        Toast.makeText(context, R.string.mode_applied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Battery capacity in mAh, from the device's power profile; 0 when the profile has none.
     */
    public static double getBatteryLevel(Context context) {
        try {
            Class profile = Class.forName("com.android.internal.os.PowerProfile");
            Object instance = profile.getConstructor(Context.class).newInstance(context);
            return (Double) profile.getMethod("getBatteryCapacity").invoke(instance);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Minutes one percent lasts on battery: a hundredth of the capacity at the average draw, at
     * least 1.
     */
    public static long getDischargeMinutesPerPercent(Context context) {
        return Math.max(1, (long) (getBatteryLevel(context) * 60 / 100 / AVERAGE_DRAW_MA));
    }

    /**
     * Minutes one percent takes to charge: 1 on AC, 2 on USB or wireless.
     */
    public static long getChargeMinutesPerPercent(boolean ac) {
        return ac ? 1 : 2;
    }

    /**
     * The charger's name for the BATTERY_CHANGED plugged extra.
     */
    public static String getPlugTypeText(int plugged, Context context) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return context.getString(R.string.plugged_ac);
            case BatteryManager.BATTERY_PLUGGED_USB:
                return context.getString(R.string.plugged_usb);
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return context.getString(R.string.plugged_wireless);
            default:
                return "";
        }
    }

    /**
     * Tenths of a degree as degrees: 312 gives "31.2".
     */
    public static String formatTemperature(int tenths) {
        return String.valueOf(tenths / 10f);
    }

    /**
     * Millivolts as volts: 4123 gives "4.123".
     */
    public static String formatVoltage(int millivolts) {
        return String.valueOf(millivolts / 1000f);
    }
}
