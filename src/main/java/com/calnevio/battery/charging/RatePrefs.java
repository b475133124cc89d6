/*
 * Static helpers over one private SharedPreferences file. They cover a clean-run counter, a stored
 * version number and raw access that ChargeReceiver uses for last_charge_status.
 */
package com.calnevio.battery.charging;

import android.content.Context;
import android.content.SharedPreferences;

import com.doctor.power.saver.battery.R;

public final class RatePrefs {

    public static int getRateCleanTimes(Context context) {
        return getPrefs(context).getInt("android_rate_clean_times", 0);
    }

    public static void setRateCleanTimes(Context context, int times) {
        SharedPreferences.Editor editor = getPrefsEditor(context);
        editor.putInt("android_rate_clean_times", times);
        // commit writes synchronously, so the caller blocks until the value is stored.
        editor.commit();
    }

    public static SharedPreferences getPrefs(Context context) {
        // Every key in this class lives in this one file.
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static int getVersionNumber(Context applicationContext) {
        // The key is the text of a string resource, so what is read depends on that resource's
        // value; the result is 0 when nothing is stored under it.
        return getPrefs(applicationContext).getInt(applicationContext.getString(R.string.about_Version_number), 0);
    }
}
