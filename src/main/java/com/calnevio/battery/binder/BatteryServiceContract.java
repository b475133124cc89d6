/*
 * Marker interface in the binder package; it declares no members.
 */
package com.calnevio.battery.binder;

public interface BatteryServiceContract {
}
