package com.calnevio.battery.binder;

import android.os.IInterface;

/**
 * The battery service's binder interface, under the service contract's marker type.
 */
public interface IBatteryService extends IInterface, BatteryServiceContract {
}
