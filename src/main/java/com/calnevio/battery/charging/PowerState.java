package com.calnevio.battery.charging;

import android.content.Context;
import android.os.PowerManager;

import com.calnevio.battery.activity.BatApplication;

/**
 * Background work is allowed only while the system's own battery saver is off.
 */
public class PowerState {

    public static boolean isEnabled() {
        PowerManager power = (PowerManager) BatApplication.instance.getSystemService(Context.POWER_SERVICE);
        return !power.isPowerSaveMode();
    }
}
