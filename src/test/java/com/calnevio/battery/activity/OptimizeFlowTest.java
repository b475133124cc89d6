/*
 * Tests the optimize flow end to end. Fake running processes make the main screen's badge count
 * them, the optimize screen list them, and "stop all" open the result screen with a saved time in
 * milliseconds. Each helper drives one screen. The shared running list and the result screen's
 * stored total carry state across repeated runs in one test. Later runs show that stopped apps
 * drop out of the list and that each saving adds to the total, which is shown in seconds.
 */
package com.calnevio.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.charging.RatePrefs;
import com.doctor.power.saver.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OptimizeFlowTest extends AppTestCase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Accumulates every fake process so far, because setProcesses replaces the whole list each
     * time.
     */
    private final List<RunningAppProcessInfo> running = new ArrayList<>();

    private void run(String pkg, String label) {
        install(pkg, label, 0);
        // Process ids start at 100 and rise by one per app: 100, 101, 102.
        running.add(new RunningAppProcessInfo(pkg, 100 + running.size(), new String[]{pkg}));
        shadowOf(am).setProcesses(running);
    }

    /** Waits for the main screen's scan thread to post its count, then runs the badge animation. */
    private static int badge(MainActivity main) throws InterruptedException {
        // Polls at most 500 times at 10 ms each, about 5 seconds, before letting the animation
        // run.
        for (int i = 0; i < 500 && !main.handler.hasMessages(18); i++) Thread.sleep(10);
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        TextView badge = main.optimizeCountText;
        // A hidden badge counts as zero, so an empty result still compares cleanly.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    /** Opens the optimize screen from the main screen, checks its list, stops all; returns the result intent. */
    private Intent optimize(MainActivity main, String... labels) {
        main.findViewById(R.id.ll_optimize).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryOptimizeActivity.class.getName(), open.getComponent().getClassName());
        BatteryOptimizeActivity screen = Robolectric.buildActivity(BatteryOptimizeActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(labels.length, list.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.item_title)).getText().toString());
            // Each summary must be the package that run() gave that label, so labels follow the
            // order the apps were started.
            assertEquals("pkg." + labels[i], ((TextView) row.findViewById(R.id.item_summary)).getText().toString());
        }
        screen.findViewById(R.id.tv_stop_all).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(OptimizeResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private OptimizeResultActivity showResult(Intent intent) {
        OptimizeResultActivity result = Robolectric.buildActivity(OptimizeResultActivity.class, intent).setup().get();
        // Four seconds of looper time let the result screen's loading finish before isLoaded is
        // checked.
        idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertTrue(result.isLoaded);
        return result;
    }

    private static String text(OptimizeResultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void optimizeStopsRunningAppsAndAddsSavedTime() throws Exception {
        run("pkg.Alpha", "Alpha");
        run("pkg.Beta", "Beta");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        MainActivity main = mc.get();
        // The badge adds the two running apps to the warnings the main screen counts itself.
        assertEquals(main.countWarnings() + 2, badge(main));

        Intent stopped = optimize(main, "Alpha", "Beta");
        long first = stopped.getLongExtra("save_time", 0);
        assertTrue(first > 0);
        // Robolectric records the last package passed to killBackgroundProcesses, so Beta, the
        // second row, was killed last.
        assertEquals("pkg.Beta", shadowOf(am).getBackgroundPackage());
        // The stopped packages are stored comma-joined inside quotes in the cached JSON text.
        assertTrue(RatePrefs.getPrefs(ctx).getString("save_battery_cache", "").contains("\"pkg.Alpha,pkg.Beta\""));
        OptimizeResultActivity result = showResult(stopped);
        assertEquals(View.VISIBLE, result.findViewById(R.id.current_clean_size).getVisibility());
        // save_time is in milliseconds and the labels show seconds, hence first / 1000.
        assertEquals(result.formatDuration(first / 1000), text(result, R.id.current_clean_size));
        assertEquals(result.formatDuration(first / 1000), text(result, R.id.second_panel_text));

        // A second run lists only the app started since; the stopped ones stay out for 5 minutes.
        run("pkg.Gamma", "Gamma");
        stopped = optimize(main, "Gamma");
        long second = stopped.getLongExtra("save_time", 0);
        // Stopping one app saves exactly half of what stopping two did, so each app adds the same
        // amount.
        assertEquals(first, 2 * second);
        result = showResult(stopped);
        // The panel shows the running total of both savings, not just the latest one.
        assertEquals(result.formatDuration((first + second) / 1000), text(result, R.id.second_panel_text));

        // Nothing left to stop: "optimized" and the total stays.
        Intent none = optimize(main);
        assertEquals(0, none.getLongExtra("save_time", -1));
        result = showResult(none);
        assertEquals(ctx.getString(R.string.activity_result_optimized), text(result, R.id.description_text));
        assertEquals(View.GONE, result.findViewById(R.id.current_clean_size).getVisibility());
        assertEquals(result.formatDuration((first + second) / 1000), text(result, R.id.second_panel_text));
        // The stored total is in seconds and only grew from the first two runs, because the empty
        // run added 0.
        assertEquals((first + second) / 1000, (long) result.getTotalSaveTime());

        mc.pause().resume();
        // After resume the rescan finds no listable app, so the badge falls back to the warnings
        // alone.
        assertEquals(main.countWarnings(), badge(main));
        mc.pause().stop().destroy();
    }

    @Test
    public void savedTimeShowsHoursAndMinutesRoundedUp() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, which rounds up to 1 h 3 min.
        ActivityController<OptimizeResultActivity> rc = Robolectric.buildActivity(OptimizeResultActivity.class,
                new Intent(ctx, OptimizeResultActivity.class).putExtra("save_time", 3725000L)).setup();
        // Recreated, as on rotation, it shows the total without adding the same saving again.
        OptimizeResultActivity result = rc.recreate().get();
        // The total is 3725 and not 7450, so recreating did not count the same extra a second
        // time.
        assertEquals(3725L, (long) result.getTotalSaveTime());
        assertEquals("1 h 3 min", text(result, R.id.second_panel_text));
        assertEquals("1 h 3 min", text(result, R.id.current_clean_size));
        assertEquals("01", text(result, R.id.text_hour));
        assertEquals("03", text(result, R.id.text_minute));
        assertEquals("0 min", result.formatDuration(0));
        assertEquals("1 min", result.formatDuration(60));
        // Partial minutes round up: 61 s gives 2 min, while an exact 60 s stays 1 min.
        assertEquals("2 min", result.formatDuration(61));
        assertEquals("1 h 0 min", result.formatDuration(3600));
    }
}
