package com.calnevio.battery.charging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calnevio.battery.activity.BatApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Typed values kept in named preference files, and small text helpers around them.
 */
public class AdSourceParser {

    /**
     * Reads key from the preference file as type (Boolean, Integer, Long or String). The
     * default may be boxed as another Number type, as in getValue(ctx, "config", key, Long.class, 0).
     */
    public static Object getValue(Context context, String file, String key, Class type, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (type == Boolean.class) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (type == Integer.class) {
            return prefs.getInt(key, ((Number) defaultValue).intValue());
        } else if (type == Long.class) {
            return prefs.getLong(key, ((Number) defaultValue).longValue());
        }
        return prefs.getString(key, (String) defaultValue);
    }

    /**
     * Writes value under key, typed by its class, and commits at once.
     */
    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * The ad source name as the screens compare it ("facebook", "admob", "ziyou", "none").
     */
    public static String parseSource(String adSource) {
        return adSource == null ? "none" : adSource.trim().toLowerCase(Locale.US);
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Today's date as yyyyMMdd, the key that marks a day.
     */
    public static String getTodayKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getVersionName() {
        try {
            return BatApplication.instance.getPackageManager()
                    .getPackageInfo(BatApplication.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Uri getMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }
}
