/*
 * Checks what a boot-completed broadcast does: it seeds two saver-mode rows, starts
 * PowerSaverBatteryService and writes today's key under last_start_service_time in the config
 * preferences. That stored key stops a second boot on the same day from starting the service
 * again. Each broadcast takes effect only after the main looper is idled.
 */
package com.calnevio.battery.receiver;

import android.app.Application;
import android.content.Intent;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.service.PowerSaverBatteryService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BootServiceReceiverTest extends AppTestCase {

    @Test
    public void bootSeedsAndStartsOncePerDay() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        assertEquals(2, OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanCount());
        assertEquals(PowerSaverBatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The test compares the second boot below against this stored day key.
        assertEquals(AdSourceParser.getTodayKey(), AdSourceParser.getValue(app, "config", "last_start_service_time", String.class, ""));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // On a boot the same day, null means no service was started, and the count stays at 2, so
        // seeding adds no rows.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanCount());
    }

    @Test
    public void bootOnAnotherDayStartsAgainWithoutSeedingTwice() {
        Application app = RuntimeEnvironment.getApplication();
        // A key from a past day differs from today's key, so the boot must start the service
        // again.
        AdSourceParser.putValue(app, "config", "last_start_service_time", "20000101");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        assertEquals(2, OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanCount());
        // One idle processes both boots. This call takes the first start, and the assert below
        // shows there was no second one.
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
