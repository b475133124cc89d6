/*
 * Tests SplashActivity's launch work: seeding the saver modes, storing and announcing smart mode,
 * starting PowerSaverBatteryService, and the timed move to MainActivity. The first test checks
 * each step on a fresh application. The second runs two launches over an already stored smart-mode
 * value with a Chinese SIM country and records analytics events through a shadow.
 */
package com.calnevio.battery.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.service.PowerSaverBatteryService;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

    @Test
    public void launchSeedsModesStartsServiceAndOpensMainAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        List<SaverModeBean> modes = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanList();
        assertEquals(2, modes.size());
        assertEquals("Prolong", modes.get(0).modeName);
        assertEquals(0, modes.get(0).modeType);
        assertFalse(modes.get(0).isUsed);
        assertEquals("Default Mode", modes.get(1).modeName);
        assertEquals(1, modes.get(1).modeType);
        assertTrue(modes.get(1).isUsed);
        // The default false means this passes only if the splash stored true.
        assertTrue((Boolean) AdSourceParser.getValue(app, "config", "smart_mode_off_on", Boolean.class, false));
        // Index 0: the smart-mode broadcast is the first one the launch sends.
        assertEquals("broadcast_smart_mode_on", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Robolectric records the start without creating the service, so it is built from the
        // intent here; create registers the receivers checked below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PowerSaverBatteryService.class.getName(), service.getComponent().getClassName());
        ServiceController<PowerSaverBatteryService> controller = Robolectric.buildService(PowerSaverBatteryService.class, service).create();
        List<String> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass().getSimpleName());
        }
        // containsAll lets the service register others too; the list itself is the failure
        // message.
        assertTrue(receivers.toString(), receivers.containsAll(List.of("ChargeReceiver", "ScreenCoverReceiver", "ModeControlReceiver")));
        controller.destroy();

        // The move to MainActivity falls between 1900 and 2100 ms after launch, and the splash
        // finishes itself.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Records the events that the app gives the analytics agent.
     */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static because shadowed methods are static; the list is not cleared between tests, so
         * the check only asks whether an event is present.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId, Map<String, String> map) {
            events.add(eventId);
        }
    }

    @Test
    @Config(shadows = RecordingMobclickAgent.class)
    public void secondLaunchKeepsModesAndStoredSmartModeAndLocalRegionRunsItsStep() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored false beforehand; the check below reads it with default true, so it proves the
        // launch kept the value instead of turning smart mode on.
        AdSourceParser.putValue(app, "config", "smart_mode_off_on", false);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        // The count below stays 2 after two launches, so the second launch adds no rows.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 1100 ms of looper time is enough for the local-region step to record its event.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertEquals(2, OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanCount());
        assertFalse((Boolean) AdSourceParser.getValue(app, "config", "smart_mode_off_on", Boolean.class, true));
        assertTrue(RecordingMobclickAgent.events.contains("entry_splash_local_region_count"));
    }
}
