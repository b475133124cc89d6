/*
 * Tracks the phone call state in the monitor's inCall flag, which the screen-off handler checks
 * before opening the charging screen saver. A ringing call also broadcasts the quick-charging
 * finish action.
 */
package com.calnevio.battery.receiver;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final ScreenCoverMonitor monitor;
    final ScreenCoverMonitor outer;

    CallStateListener(ScreenCoverMonitor outer, ScreenCoverMonitor monitor) {
        this.outer = outer;
        this.monitor = monitor;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                this.monitor.inCall = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                this.monitor.inCall = true;
                // Sends the finish action through the service context as soon as a call rings;
                // going off-hook only sets the flag.
                this.monitor.service.sendBroadcast(new Intent("com.calnevio.battery.action_finish_quick_charging"));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                this.monitor.inCall = true;
                break;
            default:
                break;
        }
    }
}
