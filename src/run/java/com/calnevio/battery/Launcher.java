/*
 * Runs the app's launch path headless and prints what the main screen shows. The test opens
 * SplashActivity with a launcher intent and advances the main looper past the splash delay. It
 * builds MainActivity from the intent the splash started, feeds it a sticky battery broadcast and
 * drains the looper, then reads the views. main runs that single test through JUnit and turns its
 * result into the exit code.
 */
package com.calnevio.battery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.battery.activity.MainActivity;
import com.calnevio.battery.activity.SplashActivity;
import com.doctor.power.saver.battery.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a launcher does and prints the main screen. The host's part:
 * the system's battery state, which here is a battery at 76 % on its own power.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Failure traces go to stderr; exit status 0 means the test passed, 1 that it failed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash opens MainActivity after roughly two seconds (LaunchTest sees nothing started
        // at 1900 ms), so 2100 ms of looper time gets past it.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // Robolectric only records started intents, so the activity is built by hand from that
        // intent and gets whatever the splash put in it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 76);
        battery.putExtra("scale", 100);
        // Status 3 is discharging; temperature is in tenths of a degree (30.1 °C) and voltage in
        // millivolts (3.987 V).
        battery.putExtra("status", 3);
        battery.putExtra("temperature", 301);
        battery.putExtra("voltage", 3987);
        app.sendStickyBroadcast(battery);
        // The running-app scan of onResume ends on its own thread; its count arrives as a message.
        for (int i = 0; i < 20; i++) {
            // The real sleep gives the scan thread time to run, and the looper idle then handles
            // whatever it posted; twenty rounds allow about one second of wall time.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        System.out.println("== " + app.getString(R.string.app_name) + ": main screen ==");
        System.out.println("Battery:     " + text(main, R.id.tv_power_percentage));
        System.out.println(text(main, R.id.tv_time_remaind) + ": " + text(main, R.id.tv_time_hour) + " h "
                + text(main, R.id.tv_time_minute) + " min");
        System.out.println("Temperature: " + text(main, R.id.tv_battery_temperature));
        System.out.println("Voltage:     " + text(main, R.id.tv_battery_voltage));
        System.out.println("Remaining:   " + text(main, R.id.tv_power_remaind));
        TextView badge = main.findViewById(R.id.tv_optimize_count);
        // isShown is true only when the badge and all its ancestors are visible, so a hidden badge
        // prints as nothing to optimize.
        System.out.println("Optimize:    " + (badge.isShown() ? badge.getText() + " to optimize" : "nothing to optimize"));
        // Each pair is a toggle's label view and its icon view, in the order printed.
        int[][] toggles = {{R.id.toggle_wlan_text, R.id.toggle_wlan_img}, {R.id.toggle_mobile_data_text, R.id.toggle_mobile_data_img},
                {R.id.toggle_brightness_text, R.id.toggle_brightness_img}, {R.id.toggle_ring_text, R.id.toggle_ring_img},
                {R.id.toggle_vibrate_text, R.id.toggle_vibrate_img}, {R.id.toggle_gps_text, R.id.toggle_gps_img},
                {R.id.toggle_bluetooth_text, R.id.toggle_bluetooth_img}, {R.id.toggle_airplan_text, R.id.toggle_airplan_img},
                {R.id.toggle_timeout_text, R.id.toggle_timeout_img}, {R.id.toggle_rotation_text, R.id.toggle_rotation_img},
                {R.id.toggle_data_sync_text, R.id.toggle_data_sync_img}};
        for (int[] toggle : toggles) {
            ImageView icon = main.findViewById(toggle[1]);
            // The icon is named by the drawable resource it was loaded from, e.g.
            // settings_app_wifi_off, which prints as wifi_off.
            String iconName = app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
            System.out.println(String.format("  %-11s %s", text(main, toggle[0]) + ":", iconName.replace("settings_app_", "")));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
