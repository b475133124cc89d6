/*
 * Checks BatteryServiceStub.asInterface's three cases: null gives null, a binder whose local
 * lookup finds a service returns that service itself, and any other binder is wrapped in a
 * BatteryServiceProxy.
 */
package com.calnevio.battery.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.calnevio.battery.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BatteryServiceStubTest extends AppTestCase {

    @Test
    public void asInterfaceReturnsLocalServiceAndWrapsRemoteOnes() {
        assertNull(BatteryServiceStub.asInterface(null));
        BatteryServiceStub local = new BatteryServiceStub() {
            @Override
            public IBinder asBinder() {
                // Returning itself makes the stub its own binder, as a service in the same process
                // would be.
                return this;
            }
        };
        Binder sameProcess = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Any descriptor finds the local stub, so asInterface must hand back this same
                // object unwrapped.
                return local;
            }
        };
        assertSame(local, BatteryServiceStub.asInterface(sameProcess));
        // A plain Binder has no attached interface, so its local lookup yields null and a proxy is
        // built.
        assertTrue(BatteryServiceStub.asInterface(new Binder()) instanceof BatteryServiceProxy);
    }
}
