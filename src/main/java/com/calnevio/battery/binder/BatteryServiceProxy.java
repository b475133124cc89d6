/*
 * Client-side wrapper that stores the remote IBinder handed over by
 * BatteryServiceStub.asInterface.
 */
package com.calnevio.battery.binder;

import android.os.IBinder;

public class BatteryServiceProxy implements IBatteryService {

    @Override
    public IBinder asBinder() {
        return null;
    }

    private IBinder remote;

    public BatteryServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
