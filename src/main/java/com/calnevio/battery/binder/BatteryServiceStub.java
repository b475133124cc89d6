/*
 * Turns an IBinder into an IBatteryService. A null binder gives null, and a same-process binder
 * whose local interface is an IBatteryService is returned as is. Any other binder is wrapped in a
 * BatteryServiceProxy.
 */
package com.calnevio.battery.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class BatteryServiceStub extends Binder implements IBatteryService {
    public static IBatteryService asInterface(IBinder obj) {
        if (obj == null)
            return null;

        IInterface iin = obj.queryLocalInterface("com.lionmobi.battery.IBatteryService");

        if (iin != null && iin instanceof IBatteryService) {
            return (IBatteryService) iin;
        }

        return new BatteryServiceProxy(obj);
    }
}
