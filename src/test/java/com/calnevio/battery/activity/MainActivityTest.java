/*
 * Exercises MainActivity against Robolectric's system services: the battery panel driven by sticky
 * broadcasts, the quick-setting toggles and the settings they write, the optimize badge from the
 * running-app scan, back presses and the left drawer. start must run first, since it sets ctl and
 * a, which every view helper and click reads. Battery changes go through send, and steps that
 * start the background scan go through scanned so its thread ends and its message is handled
 * before the assertions.
 */
package com.calnevio.battery.activity;

import static android.provider.Settings.System.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.*;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.*;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.RatePrefs;
import com.doctor.power.saver.battery.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTestCase {
    /**
     * These come from the same application MainActivity uses, so assertions read the state the
     * toggles changed.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Kept so tests can pause and resume the activity later.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity a;

    private MainActivity start() {
        // setup takes the activity through create, start and resume, so onResume's refresh has
        // already read the settings when start returns.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        return a = ctl.get();
    }

    // Runs the step, joins the scan thread its onResume started, then lets message 18 animate.
    private void scanned(Runnable step) throws InterruptedException {
        // Threads already alive are excluded; a new thread with the default name Thread-N is taken
        // as the scan, and each join waits at most five seconds so a stuck scan cannot hang the
        // test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        }
        idle(1000);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    // Robolectric draws no frames, so the drawer's close animation is stepped here.
    private static void settle(DrawerLayout drawer) {
        // Each computeScroll moves the drawer one step; 60 steps of 16 ms give about a second of
        // looper time.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    private void send(int level, int status, int plugged) {
        // Temperature 312 and voltage 4123 come from AppTestCase.battery; the short idle delivers
        // the broadcast.
        app.sendStickyBroadcast(battery(level, status, plugged));
        idle(10);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // The resource id the icon's drawable was loaded from, compared with R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void put(String key, int value) {
        Settings.System.putInt(app.getContentResolver(), key, value);
    }

    private int get(String key) {
        // Returns -1 for a setting that was never written.
        return Settings.System.getInt(app.getContentResolver(), key, -1);
    }

    private void running(String[] processes, String... services) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        // Process pids are 100, 101 and so on by position; each service gets package s and class
        // s.Service.
        for (String p : processes) list.add(new ActivityManager.RunningAppProcessInfo(p, 100 + list.size(), null));
        List<ActivityManager.RunningServiceInfo> svc = new ArrayList<>();
        for (String s : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(s, s + ".Service");
            svc.add(info);
        }
        // The shadowed ActivityManager hands these lists to the app's scan.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(list);
        shadowOf(am).setServices(svc);
    }

    @Test
    public void batteryPanelFollowsBatteryChanged() {
        start();
        send(50, 3, 0);
        // Discharging at 50 %: 1 h 40 min is 100 minutes, two per percent; 312 tenths of a degree
        // is 31.2 °C, 4123 mV is 4.123 V, and the remaining charge works out to 10 mAh per
        // percent.
        assertEquals("50%", text(R.id.tv_power_percentage));
        assertEquals(app.getString(R.string.notification_content_time), text(R.id.tv_time_remaind));
        assertEquals("01", text(R.id.tv_time_hour));
        assertEquals("40", text(R.id.tv_time_minute));
        assertEquals("31.2\u00b0C", text(R.id.tv_battery_temperature));
        assertEquals("4.123V", text(R.id.tv_battery_voltage));
        assertEquals("500mAh", text(R.id.tv_power_remaind));
        // progress is read by reflection from the bar's own field.
        assertEquals(50, (int) ReflectionHelpers.getField(a.batteryProgress, "progress"));
        assertEquals(GONE, a.chargeTipText.getVisibility());
        // Charging on AC shows the plug label and hides the hour field; 40 missing percent give 40
        // minutes.
        send(60, 2, 1);
        assertEquals(app.getString(R.string.notification_content_charging), text(R.id.tv_time_remaind));
        assertEquals(app.getString(R.string.plugged_ac), text(R.id.tv_charge_tip));
        assertEquals(VISIBLE, a.chargeTipText.getVisibility());
        assertEquals(GONE, a.timeHourText.getVisibility());
        assertEquals("40", text(R.id.tv_time_minute));
        assertEquals("600mAh", text(R.id.tv_power_remaind));
        // A stored trickle time replaces the minutes at 100 %; once trickle is marked finished the
        // time layout gives way to the complete text.
        AdSourceParser.putValue(app, "config", "trickle_TIME", 7);
        send(100, 2, 1);
        assertEquals("07", text(R.id.tv_time_minute));
        AdSourceParser.putValue(app, "config", "trickle_is_finish", true);
        send(100, 2, 1);
        assertEquals(GONE, a.timeLayout.getVisibility());
        assertEquals(VISIBLE, a.chargeCompleteText.getVisibility());
    }

    @Test
    public void batteryPanelStatusPlugTypesTrickleAndPause() {
        start();
        // Status 4 (not charging) counts as discharging: 20 % gives 40 minutes, the same two
        // minutes per percent.
        send(20, 4, 1);
        assertEquals(app.getString(R.string.notification_content_time), text(R.id.tv_time_remaind));
        assertEquals("40", text(R.id.tv_time_minute));
        // USB charging from 40 %: 60 missing percent at two minutes each is 02:00.
        send(40, 2, 2);
        assertEquals(app.getString(R.string.plugged_usb), text(R.id.tv_charge_tip));
        assertEquals("02", text(R.id.tv_time_hour));
        assertEquals("00", text(R.id.tv_time_minute));
        // Status 5 (full) at 85 % on plug type 4 still shows the wireless label and 15 missing
        // percent at two minutes each.
        send(85, 5, 4);
        assertEquals(app.getString(R.string.plugged_wireless), text(R.id.tv_charge_tip));
        assertEquals("30", text(R.id.tv_time_minute));
        send(100, 2, 1);
        assertEquals("15", text(R.id.tv_time_minute));
        // A negative stored trickle time is not used; the minutes stay at 15.
        AdSourceParser.putValue(app, "config", "trickle_TIME", -3);
        send(100, 2, 1);
        assertEquals("15", text(R.id.tv_time_minute));
        AdSourceParser.putValue(app, "config", "trickle_is_finish", true);
        // Unplugged but full with trickle finished, the time layout stays and shows 00.
        send(100, 5, 0);
        assertEquals(VISIBLE, a.timeLayout.getVisibility());
        assertEquals("00", text(R.id.tv_time_minute));
        // While paused the activity does not update: the later 30 % broadcast leaves 100 % shown.
        ctl.pause();
        send(30, 3, 0);
        assertEquals("100%", text(R.id.tv_power_percentage));
    }

    @Test
    public void eachToggleClickChangesItsSetting() {
        // Starts with automatic brightness and a 15-second timeout so each click moves to a known
        // next state.
        put(SCREEN_BRIGHTNESS_MODE, 1);
        put(SCREEN_OFF_TIMEOUT, 15000);
        start();
        click(R.id.toggle_wlan);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
        assertEquals(R.drawable.settings_app_wifi_mid, icon(R.id.toggle_wlan_img));
        click(R.id.toggle_mobile_data);
        assertTrue(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        assertEquals(R.drawable.settings_app_mobile_on, icon(R.id.toggle_mobile_data_img));
        // From automatic, brightness goes manual at 26, the low step, and the label takes
        // close_status_color.
        click(R.id.toggle_brightness);
        assertEquals(0, get(SCREEN_BRIGHTNESS_MODE));
        assertEquals(26, get(SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.settings_app_screen_low, icon(R.id.toggle_brightness_img));
        assertEquals(a.getColorStateList(R.color.close_status_color).getDefaultColor(),
                ((TextView) a.findViewById(R.id.toggle_brightness_text)).getCurrentTextColor());
        // With vibrate-when-ringing not set, the ring toggle goes to silent and the vibrate toggle
        // then to vibrate mode.
        click(R.id.toggle_ring);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.settings_app_ring_off, icon(R.id.toggle_ring_img));
        click(R.id.toggle_vibrate);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.settings_app_vibrate_on, icon(R.id.toggle_vibrate_img));
        // The GPS and airplane toggles only open the matching system settings screens.
        click(R.id.toggle_gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        click(R.id.toggle_bluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.toggle_airplan);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        click(R.id.toggle_timeout);
        assertEquals(60000, get(SCREEN_OFF_TIMEOUT));
        assertEquals(R.drawable.settings_app_screentimeout_1min, icon(R.id.toggle_timeout_img));
        click(R.id.toggle_rotation);
        assertEquals(1, get(ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.settings_app_rotation_on, icon(R.id.toggle_rotation_img));
        click(R.id.toggle_data_sync);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(R.drawable.settings_app_sync_on, icon(R.id.toggle_data_sync_img));
        assertEquals(app.getString(R.string.sync_is_opening), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brightnessAndTimeoutCycleFromWhatResumeRead() {
        put(SCREEN_BRIGHTNESS_MODE, 0);
        put(SCREEN_BRIGHTNESS, 100);
        put(SCREEN_OFF_TIMEOUT, 30000);
        start();
        // Manual 100 shows the mid icon and the next click goes to 255, so 100 counts as the
        // middle step; with the previous test the cycle is 26, 127, 255, automatic, then 26 again.
        assertEquals(R.drawable.settings_app_screen_mid, icon(R.id.toggle_brightness_img));
        // 30 s is not among the cycle's values and shows the default icon; the loop below walks 15
        // s, 1 min, 10 min and back to 15 s.
        assertEquals(R.drawable.settings_app_screentimeout_default, icon(R.id.toggle_timeout_img));
        click(R.id.toggle_brightness);
        assertEquals(255, get(SCREEN_BRIGHTNESS));
        click(R.id.toggle_brightness);
        assertEquals(1, get(SCREEN_BRIGHTNESS_MODE));
        click(R.id.toggle_brightness);
        click(R.id.toggle_brightness);
        assertEquals(0, get(SCREEN_BRIGHTNESS_MODE));
        assertEquals(127, get(SCREEN_BRIGHTNESS));
        for (int millis : new int[]{15000, 60000, 600000, 15000}) {
            click(R.id.toggle_timeout);
            assertEquals(millis, get(SCREEN_OFF_TIMEOUT));
        }
    }

    @Test
    public void ringAndVibrateKeepEachOther() {
        // With vibrate-when-ringing on, turning the ring off goes to vibrate rather than silent,
        // and turning it back keeps that setting.
        put(VIBRATE_WHEN_RINGING, 1);
        start();
        assertEquals(R.drawable.settings_app_vibrate_on, icon(R.id.toggle_vibrate_img));
        click(R.id.toggle_ring);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        click(R.id.toggle_ring);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(1, get(VIBRATE_WHEN_RINGING));
        // The vibrate toggle in normal ring mode only clears vibrate-when-ringing.
        click(R.id.toggle_vibrate);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, get(VIBRATE_WHEN_RINGING));
    }

    @Test
    public void wifiDecidesFromLastRefreshAndBluetoothWaitsTwoSeconds() throws InterruptedException {
        start();
        // Wi-Fi is enabled behind the activity's back; the expected false fits a click that acts
        // on the state read at the last refresh, and after resume the icon shows off and a click
        // turns Wi-Fi on.
        click(R.id.toggle_wlan);
        wifi.setWifiEnabled(true);
        click(R.id.toggle_wlan);
        assertFalse(wifi.isWifiEnabled());
        ctl.pause().resume();
        assertEquals(R.drawable.settings_app_wifi_off, icon(R.id.toggle_wlan_img));
        click(R.id.toggle_wlan);
        assertTrue(wifi.isWifiEnabled());
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // A second click right after the first leaves Bluetooth on.
        click(R.id.toggle_bluetooth);
        click(R.id.toggle_bluetooth);
        assertTrue(bt.isEnabled());
        // Waits up to 100 × 50 ms of real time for message 2 to be queued on the activity's
        // handler, then idles so it is handled; only after that does a click turn Bluetooth off.
        for (int i = 0; i < 100 && !a.handler.hasMessages(2); i++) Thread.sleep(50);
        idle(10);
        click(R.id.toggle_bluetooth);
        assertFalse(bt.isEnabled());
        assertEquals(R.drawable.settings_app_bluetooth_off, icon(R.id.toggle_bluetooth_img));
    }

    @Implements(TelephonyManager.class)
    public static class RefusingTelephony extends ShadowTelephonyManager {
        @Implementation
        public void setDataEnabled(boolean enable) {
            throw new SecurityException();
        }
    }

    @Test
    @Config(shadows = RefusingTelephony.class)
    public void refusedMobileDataLeavesTheToggle() {
        start();
        click(R.id.toggle_mobile_data);
        assertEquals(R.drawable.settings_app_mobile_off, icon(R.id.toggle_mobile_data_img));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void badgeShowsWarningsPlusKillableApps() throws InterruptedException {
        // Two non-system apps run besides the app itself and the system app is not counted; the
        // expected 3 is those two plus what the settings above add.
        put(SCREEN_BRIGHTNESS_MODE, 1);
        put(SCREEN_OFF_TIMEOUT, 60000);
        install("com.example.one", null, 0);
        install("com.example.two", null, 0);
        install("com.example.sys", null, ApplicationInfo.FLAG_SYSTEM);
        running(new String[]{app.getPackageName(), "com.example.one", "com.example.two", "com.example.sys"});
        scanned(this::start);
        assertEquals(VISIBLE, a.optimizeCountText.getVisibility());
        assertEquals("3", a.optimizeCountText.getText().toString());
    }

    @Test
    public void scanSkipsProtectedCachedAndDuplicateAppsAndRescansAfterOptimize() throws InterruptedException {
        put(SCREEN_BRIGHTNESS_MODE, 1);
        put(SCREEN_OFF_TIMEOUT, 15000);
        for (String p : new String[]{"com.google.android.gms", "com.android.systemui", "a.fresh", "a.stale", "a.svc"}) {
            install(p, null, 0);
        }
        // a.fresh was recorded 240 s ago and is still skipped; a.stale at 360 s is dropped from
        // the cache and counted again.
        long now = System.currentTimeMillis();
        RatePrefs.getPrefs(app).edit().putString("save_battery_cache", "[{key_package:'a.fresh',key_time:"
                + (now - 240000) + "},{key_package:'a.stale',key_time:" + (now - 360000) + "}]").commit();
        // The expected 2 fits a.stale counted once though listed twice, plus a.svc, with the
        // protected, cached and uninstalled packages left out.
        running(new String[]{app.getPackageName(), "com.google.android.gms", "com.android.systemui", "a.fresh",
                "a.stale", "a.gone"}, "a.svc", "a.stale", "a.fresh");
        scanned(this::start);
        assertEquals("2", a.optimizeCountText.getText().toString());
        assertFalse(RatePrefs.getPrefs(app).getString("save_battery_cache", "").contains("stale"));
        // With nothing else running, a plain resume still shows 2; only after the optimize click
        // does the rescan hide the badge.
        running(new String[]{app.getPackageName()});
        scanned(() -> ctl.pause().resume());
        assertEquals("2", a.optimizeCountText.getText().toString());
        click(R.id.ll_optimize);
        scanned(() -> ctl.pause().resume());
        assertEquals(GONE, a.optimizeCountText.getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        start();
        a.onBackPressed();
        assertEquals(app.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesOpenDrawerAndForgetsPressesOlderThanTwoSeconds() throws InterruptedException {
        start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        // With the drawer open, back closes it and shows no toast.
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(0, ShadowToast.shownToastCount());
        a.onBackPressed();
        // Real time passes here, not looper time; after 2.1 s the earlier press no longer counts,
        // so the third press shows a second hint instead of leaving.
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void leftMenuAndPullToRefreshAreBuilt() {
        start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Locked closed, the drawer does not open by swiping, only when code opens it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        ListView menu = a.findViewById(R.id.lv_left);
        assertEquals(4, menu.getAdapter().getCount());
        View row = menu.getAdapter().getView(1, null, menu);
        assertEquals("健康充电", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        drawer.openDrawer(Gravity.LEFT, false);
        // Clicking menu row 1 is expected to close the drawer once its animation is stepped
        // through.
        menu.performItemClick(row, 1, 1);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // The battery panel sits inside the pull-to-refresh view, which pulls from the end.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, a.scrollContainer.getMode());
        assertNotNull(a.scrollContainer.getRefreshableView().findViewById(R.id.tv_power_percentage));
    }
}
