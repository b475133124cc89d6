/*
 * Closes the charging screen saver when its broadcast arrives: it releases the activity's screen
 * saver, then finishes the activity it was constructed with.
 */
package com.calnevio.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnevio.battery.activity.ChargeScreenSaverActivity;

public class ActivityFinishReceiver extends BroadcastReceiver {
    /**
     * Held for the receiver's whole lifetime; onReceive acts on this one activity instance only.
     */
    private ChargeScreenSaverActivity activity;

    public ActivityFinishReceiver(ChargeScreenSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.screenSaver.release();
        this.activity.finish();
    }
}
