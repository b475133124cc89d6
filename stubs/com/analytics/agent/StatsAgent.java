/*
 * Stand-in for the analytics agent, which is not to be had here. It sends nothing anywhere: it
 * logs what it is given.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatsAgent {
    private static final String TAG = "StatsAgent";

    public static void onEvent(Context context, String eventId, Map map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
