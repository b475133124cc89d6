/*
 * Stand-in for an outside SDK's start call, which is not to be had here. It only logs that the
 * SDK was started and for which channel.
 */
package com.power.saver;

import android.content.Context;
import android.util.Log;

public class Start {

    public static void run(Context context, String channel) {
        Log.i("Start", "started " + channel + " for " + context.getPackageName());
    }
}
