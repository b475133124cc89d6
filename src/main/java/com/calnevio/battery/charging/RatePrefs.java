package com.calnevio.battery.charging;

import android.content.Context;
import android.content.SharedPreferences;

import com.doctor.power.saver.battery.R;

public final class RatePrefs {

    public static int getRateCleanTimes(Context paramContext) {
        return getPrefs(paramContext).getInt("android_rate_clean_times", 0);
    }

    public static void setRateCleanTimes(Context paramContext, int paramInt) {
        SharedPreferences.Editor localEditor = getPrefsEditor(paramContext);
        localEditor.putInt("android_rate_clean_times", paramInt);
        // commit writes synchronously on the calling thread.
        localEditor.commit();
    }

    public static SharedPreferences getPrefs(Context paramContext) {
        // Mode 0 is MODE_PRIVATE. Every key in this class lives in this one file.
        return paramContext.getSharedPreferences("android_rate_pref_file", 0);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context paramContext) {
        return getPrefs(paramContext).edit();
    }

    public static int getVersionNumber(Context applicationContext) {
        // The key is the text of a string resource, so changing that text reads a different entry.
        // A missing entry gives 0.
        return getPrefs(applicationContext).getInt(applicationContext.getString(R.string.about_Version_number), 0);
    }
}
