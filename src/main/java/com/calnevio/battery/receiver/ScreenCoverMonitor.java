/*
 * A process-wide singleton, created for the battery service, that holds the screen, cover and call
 * flags. Its constructor registers a receiver for screen and vendor cover broadcasts and a
 * call-state listener, and both helper classes write the package-private flags directly. release
 * clears the singleton and unregisters both, so the next getInstance builds and registers a fresh
 * monitor.
 */
package com.calnevio.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calnevio.battery.service.PowerSaverBatteryService;

public class ScreenCoverMonitor {
    boolean coverOpen = true;
    boolean inCall = false;
    /**
     * Both constructor arguments are this monitor.
     */
    PhoneStateListener phoneListener = new CallStateListener(this, this);
    PowerSaverBatteryService service;
    private final BroadcastReceiver screenReceiver = new ScreenCoverReceiver(this, this);
    boolean screenOn = true;
    private TelephonyManager telephony;

    private ScreenCoverMonitor(PowerSaverBatteryService service) {
        this.service = service;
        this.coverOpen = true;
        this.inCall = false;
        this.screenOn = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("com.samsung.cover.OPEN");
        intentFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        intentFilter.addAction("com.huawei.android.cover.STATE");
        intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        // Highest priority, so this receiver comes first among ordered-broadcast receivers for
        // these actions.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.service.registerReceiver(this.screenReceiver, intentFilter);
        this.telephony = (TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE);
        // Only call state changes reach the listener.
        this.telephony.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static ScreenCoverMonitor instance = null;

    /**
     * Returns the existing monitor whatever service is passed; the argument is used only when the
     * first instance is created.
     */
    public static ScreenCoverMonitor getInstance(PowerSaverBatteryService service) {
        if (instance != null) {
            return instance;
        }
        instance = new ScreenCoverMonitor(service);
        return instance;
    }

    public boolean isInCall() {
        return this.inCall;
    }

    public void release() {
        // Cleared first, so a later getInstance creates a new monitor even if the unregister steps
        // below fail.
        instance = null;
        try {
            this.service.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Telephony drops the call-state listener.
        this.telephony.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
    }
}
