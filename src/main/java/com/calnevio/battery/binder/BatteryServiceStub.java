package com.calnevio.battery.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class BatteryServiceStub extends Binder implements AdSourceHelper {
    /**
     * A null binder yields null.
     */
    public static AdSourceHelper asInterface(IBinder obj) {
        if (obj == null)
            return null;

        IInterface iin = obj.queryLocalInterface("com.lionmobi.battery.IBatteryService");

        // Same-process implementations are returned directly; any other binder gets wrapped in a
        // proxy.
        if (iin != null && iin instanceof AdSourceHelper) {
            return (AdSourceHelper) iin;
        }

        return new BatteryServiceProxy(obj);
    }
}
