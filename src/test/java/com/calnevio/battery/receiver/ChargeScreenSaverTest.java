/*
 * Drives PowerSaverBatteryService with battery, screen-off, time-tick and call-state broadcasts,
 * then checks when it opens ChargeScreenSaverActivity and how that screen behaves. A new service
 * is created before each test and destroyed after it. A short main-looper idle follows each
 * broadcast so its work runs before the started activity is read. The boost_charging config flag,
 * whether power is plugged in, the call state and whether the home screen is in front together
 * decide whether a screen-off or a plug-in opens the saver.
 */
package com.calnevio.battery.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.activity.ChargeScreenSaverActivity;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.service.PowerSaverBatteryService;
import com.doctor.power.saver.battery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static com.calnevio.battery.activity.HealthChargeActivityTest.stage;
import static com.calnevio.battery.activity.HealthChargeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargeScreenSaverTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PowerSaverBatteryService> service;

    @Before
    public void startService() {
        // Creating the service before each test means its receivers and call listener exist before
        // any broadcast is sent.
        service = Robolectric.buildService(PowerSaverBatteryService.class).create();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** Sends a broadcast (battery ones sticky) and returns the activity it started, if any. */
    private Intent send(Intent intent) {
        // Battery broadcasts are sent sticky so code that reads the last battery state after the
        // send still finds it.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            app.sendStickyBroadcast(intent);
        } else {
            app.sendBroadcast(intent);
        }
        // The 10 ms idle also runs work posted with a short delay. The method then returns the
        // next started activity, or null if none was started.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent screenOff() {
        return send(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    private void callState(int state) {
        // Setting the shadow call state is what notifies the service's call listener.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "5550100");
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    private static String now() {
        // Uses the same short time format expected on the saver's clock.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
    }

    @Test
    public void screenOffWhileChargingShowsSaverUntilCallRings() {
        AdSourceParser.putValue(app, "config", "boost_charging", true);
        send(battery(70, 2, 1));
        Intent started = screenOff();
        assertEquals(ChargeScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        // Builds the saver from the exact intent the service started, so any extras it carries
        // reach the activity.
        ChargeScreenSaverActivity a = Robolectric.buildActivity(ChargeScreenSaverActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // While the saver is shown it holds screenSaver. The ring at the end of this test must
        // release it.
        assertTrue(a.screenSaver.isHeld());
        assertEquals("70%", text(a, R.id.tv_power_percent));
        assertEquals(a.getString(R.string.quick_charge_title1), text(a, R.id.tv_remaind_time));
        assertEquals("30", text(a, R.id.tv_time_minute));
        assertEquals(0, stage(a));

        TextView clock = a.findViewById(R.id.tv_clock);
        clock.setText("");
        String before = now();
        send(new Intent(Intent.ACTION_TIME_TICK));
        // Either minute is accepted in case the clock rolls over between reading before and
        // handling the tick.
        assertTrue(Arrays.asList(before, now()).contains(clock.getText().toString()));

        send(battery(100, 2, 1));
        // The 90-second idle lets delayed updates run, so the screen can move from stage 0 to
        // stage 2 with the title3 text.
        ShadowLooper.idleMainLooper(90_000, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.quick_charge_title3), text(a, R.id.tv_remaind_time));
        assertEquals("13", text(a, R.id.tv_time_minute));
        assertEquals(2, stage(a));

        // A ringing call must finish the saver and release what it held.
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(a.isFinishing());
        assertFalse(a.screenSaver.isHeld());
    }

    @Test
    public void screenOffStartsNothingWithoutBoostChargingOrWhileUnpluggedOrInCall() {
        // With boost_charging not yet set, a screen-off while charging starts nothing.
        send(battery(70, 2, 1));
        assertNull(screenOff());
        AdSourceParser.putValue(app, "config", "boost_charging", true);
        // Boost is on, but this state is the unplugged case the test name refers to, so the saver
        // stays closed.
        send(battery(70, 3, 0));
        assertNull(screenOff());
        send(battery(70, 2, 1));
        // An off-hook call blocks the saver. Going back to idle below lets the same screen-off
        // open it.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(screenOff());
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(screenOff());

        // A restarted service leaves one call listener: a ring sends one finish broadcast.
        service.destroy();
        service = Robolectric.buildService(PowerSaverBatteryService.class).create();
        callState(TelephonyManager.CALL_STATE_RINGING);
        // The count covers every broadcast sent in this test, so a listener left over from the
        // first service would raise it to 2.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.calnevio.battery.action_finish_quick_charging".equals(i.getAction())).count());
    }

    @Test
    public void plugInOverHomeScreenStartsSaverOncePerPlugIn() {
        // Registers a home launcher and makes it the only running process, so the service sees the
        // home screen in front.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.launcher", 1, null)));

        // The first plug-in happens with boost off and starts nothing.
        assertNull(send(battery(70, 2, 1)));
        AdSourceParser.putValue(app, "config", "boost_charging", true);
        Intent started = send(battery(71, 2, 1));
        assertEquals(ChargeScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        // Staying plugged in at 72% does not reopen the saver. Only after the unplug below does
        // the next plug-in, here with plugged value 2, open it again.
        assertNull(send(battery(72, 2, 1)));
        send(battery(72, 3, 0));
        assertNotNull(send(battery(72, 2, 2)));
    }
}
