/*
 * Tests the trickle-charge countdown run by PowerSaverBatteryService. Sticky battery broadcasts
 * drive the service. A receiver records each countdown minute it broadcasts, and the "config"
 * preferences hold the remaining minutes and the finished flag, which the health-charge screen
 * reflects. Further tests check that dropping below full resets the countdown and that a failed
 * countdown broadcast is retried. Each test starts a service with start() and @After destroys it.
 */
package com.calnevio.battery.charging;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.activity.HealthChargeActivity;
import com.calnevio.battery.service.PowerSaverBatteryService;
import com.doctor.power.saver.battery.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.calnevio.battery.activity.HealthChargeActivityTest.shown;
import static com.calnevio.battery.activity.HealthChargeActivityTest.stage;
import static com.calnevio.battery.activity.HealthChargeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrickleCountdownTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> ticks = new ArrayList<>();
    private ServiceController<? extends PowerSaverBatteryService> service;

    public static class FlakyService extends PowerSaverBatteryService {
        /**
         * Number of upcoming broadcasts to fail; each send decrements it and throws while it was
         * still positive.
         */
        int failures;

        @Override
        public void sendBroadcast(Intent intent) {
            if (failures-- > 0) {
                throw new IllegalStateException("send failed");
            }
            super.sendBroadcast(intent);
        }
    }

    private void start(Class<? extends PowerSaverBatteryService> type) {
        service = Robolectric.buildService(type).create();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A tick without the extra is recorded as -1.
                ticks.add(intent.getIntExtra("countdown_extra", -1));
            }
        }, new IntentFilter("update_countdown_action"));
    }

    @After
    public void stopService() {
        service.destroy();
    }

    private void send(Intent battery) {
        app.sendStickyBroadcast(battery);
        // A 10 ms idle lets the service's receiver handle the sticky broadcast before the next
        // step.
        idle(10);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private Object pref(String key, Class type, Object defaultValue) {
        return AdSourceParser.getValue(app, "config", key, type, defaultValue);
    }

    @Test
    public void countsDownOnHealthScreenThenShowsCompletion() {
        start(PowerSaverBatteryService.class);
        HealthChargeActivity a = Robolectric.buildActivity(HealthChargeActivity.class).setup().get();
        send(battery(100, 2, 1));
        // After 90 s four ticks have arrived, the second and fourth being 14 and 13, and 13
        // minutes are stored.
        idle(90_000);
        assertEquals(4, ticks.size());
        assertEquals(Arrays.asList(14, 13), Arrays.asList(ticks.get(1), ticks.get(3)));
        assertEquals(13, pref("trickle_TIME", Integer.class, -1));
        assertEquals("13", text(a, R.id.tv_time_minute));
        assertFalse(shown(a, R.id.tv_charge_complete));

        idle(14 * 60_000);
        // Fourteen more minutes take the countdown to 0, which sets the finished flag and swaps
        // the time for the completion text.
        assertEquals(Integer.valueOf(0), ticks.get(ticks.size() - 1));
        assertTrue((Boolean) pref("trickle_is_finish", Boolean.class, false));
        assertTrue(shown(a, R.id.tv_charge_complete));
        assertFalse(shown(a, R.id.ll_time));
        assertEquals(-1, stage(a));
    }

    @Test
    public void chargingBelowFullResetsCountdown() {
        start(PowerSaverBatteryService.class);
        send(battery(100, 2, 1));
        idle(16 * 60_000);
        // Dropping to 99 % after the countdown finished clears the finished flag.
        send(battery(99, 2, 1));
        assertFalse((Boolean) pref("trickle_is_finish", Boolean.class, true));

        send(battery(100, 2, 1));
        idle(90_000);
        send(battery(99, 2, 1));
        idle(16 * 60_000);
        // While below full, 16 minutes pass without the stored minutes moving from 13 or
        // finishing.
        assertEquals(13, pref("trickle_TIME", Integer.class, -1));
        assertFalse((Boolean) pref("trickle_is_finish", Boolean.class, true));

        send(battery(100, 2, 1));
        idle(30_000);
        // Back at full, the countdown restarts: 30 s later it holds 14, not 12.
        assertEquals(14, pref("trickle_TIME", Integer.class, -1));
    }

    @Test
    public void failedCountdownBroadcastIsSentAgain() {
        start(FlakyService.class);
        ((FlakyService) service.get()).failures = 1;
        send(battery(100, 2, 1));
        // The first countdown broadcast threw, so nothing was received yet.
        assertTrue(ticks.isEmpty());
        idle(3_000);
        // Within 3 s the service sent it again and it arrived once.
        assertEquals(1, ticks.size());
    }
}
