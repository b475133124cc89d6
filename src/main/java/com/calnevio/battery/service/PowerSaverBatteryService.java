/*
 * An Android service that takes the shared trickle charge, screen cover and smart mode controller
 * instances when it is created and releases them in the same order when it is destroyed. Nothing
 * can bind to it.
 */
package com.calnevio.battery.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnevio.battery.charging.TrickleChargeController;
import com.calnevio.battery.receiver.ScreenCoverMonitor;
import com.calnevio.battery.receiver.SmartModeController;

/**
 * Long-running service that owns the trickle charge, screen cover and smart mode controllers.
 */
public class PowerSaverBatteryService extends Service {
    private TrickleChargeController trickleController;
    private ScreenCoverMonitor screenCoverMonitor;
    private SmartModeController smartModeController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each getInstance is given this service as its context.
        trickleController = TrickleChargeController.getInstance(this);
        screenCoverMonitor = ScreenCoverMonitor.getInstance(this);
        smartModeController = SmartModeController.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Each controller is released here, matching its getInstance in onCreate.
        trickleController.release();
        screenCoverMonitor.release();
        smartModeController.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService gets no binder, so the service can only be started.
        return null;
    }

    /**
     * Reads through to the trickle controller, so it works only after onCreate has set the field.
     */
    public boolean isCharging() {
        return trickleController.isCharging();
    }
}
