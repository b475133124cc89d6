/*
 * Checks how HealthChargeActivity follows battery broadcasts: the plug label, the time shown,
 * which of the three charge stages is marked and whether the progress bar animates. stage reads
 * the marking from the views themselves and requires each step's twinkling star and highlighted
 * text to agree. The tests push sticky broadcasts through send before each group of assertions.
 */
package com.calnevio.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.DeviceSettings;
import com.doctor.power.saver.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthChargeActivityTest extends AppTestCase {
    /**
     * The index in this array is the number stage returns: 0 speed, 1 continues, 2 trickle.
     */
    private static final int[] STEPS = {R.id.include_charge_step_speed,
            R.id.include_charge_step_continues, R.id.include_charge_step_trickle};

    /** The stage both highlighted and twinkling, -1 for none, -2 when they disagree. */
    public static int stage(Activity a) {
        int found = -1;
        for (int i = 0; i < STEPS.length; i++) {
            View step = a.findViewById(STEPS[i]);
            boolean twinkle = step.findViewById(R.id.include_TwinkleRound).getVisibility() == View.VISIBLE;
            boolean lit = ((TextView) step.findViewById(R.id.text_charge_mode_des)).getCurrentTextColor()
                    == a.getResources().getColor(R.color.whitesmoke);
            // Example: stars hidden, shown, hidden with matching text colors gives 1; a lit text
            // beside a hidden star, or a second twinkling step, returns -2 at once.
            if (twinkle != lit || (twinkle && found != -1)) {
                return -2;
            }
            found = twinkle ? i : found;
        }
        return found;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void send(Context context, Intent battery) {
        context.sendStickyBroadcast(battery);
        // Delivery runs on the main looper, so a short idle is needed before the views change.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    @Test
    public void followsChargeStagesThenShowsDischargeEstimate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going through the main screen's row also checks that it starts HealthChargeActivity.
        main.findViewById(R.id.ll_health_charge).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        HealthChargeActivity a = Robolectric.buildActivity(HealthChargeActivity.class, next).setup().get();

        // At 60 % charging on AC the test expects 40 minutes, a hidden hour field and stage 0; at
        // 85 % it expects 15 minutes and stage 1, so both work out to one minute per missing
        // percent.
        send(a, battery(60, 2, 1));
        assertEquals("60%", text(a, R.id.tv_power_percent));
        assertTrue(shown(a, R.id.tv_charge_pluged));
        assertEquals(a.getString(R.string.plugged_ac), text(a, R.id.tv_charge_pluged));
        assertEquals(a.getString(R.string.quick_charge_title1), text(a, R.id.tv_remaind_time));
        assertFalse(shown(a, R.id.tv_time_hour));
        assertEquals("40", text(a, R.id.tv_time_minute));
        assertEquals(0, stage(a));
        assertTrue(a.chargeProgressBar.isAnimating());

        send(a, battery(85, 2, 1));
        assertEquals("15", text(a, R.id.tv_time_minute));
        assertEquals(1, stage(a));

        // At 100 % the trickle stage shows 15 minutes while no trickle time is stored.
        send(a, battery(100, 2, 1));
        assertEquals(a.getString(R.string.quick_charge_title3), text(a, R.id.tv_remaind_time));
        assertEquals("15", text(a, R.id.tv_time_minute));
        assertEquals(2, stage(a));
        assertTrue(a.chargeProgressBar.isAnimating());

        send(a, battery(50, 3, 0));
        // Unplugged and discharging, the expected time is level times the device's per-percent
        // rate, split into zero-padded hours and minutes; a rate of 2 would give 100 minutes,
        // shown as 01 and 40.
        long left = 50 * DeviceSettings.getDischargeMinutesPerPercent(a);
        assertEquals("50%", text(a, R.id.tv_power_percent));
        assertFalse(shown(a, R.id.tv_charge_pluged));
        assertEquals(a.getString(R.string.quick_charge_title2), text(a, R.id.tv_remaind_time));
        assertEquals(String.format("%02d", left / 60), text(a, R.id.tv_time_hour));
        assertEquals(String.format("%02d", left % 60), text(a, R.id.tv_time_minute));
        assertEquals(-1, stage(a));
        assertFalse(a.chargeProgressBar.isAnimating());
    }

    @Test
    public void usbRateAndStoredTrickleStateAtFull() {
        HealthChargeActivity a = Robolectric.buildActivity(HealthChargeActivity.class).setup().get();
        // On USB the same 60 % gives 80 minutes, two per missing percent.
        send(a, battery(60, 2, 2));
        assertEquals(a.getString(R.string.plugged_usb), text(a, R.id.tv_charge_pluged));
        assertEquals("01", text(a, R.id.tv_time_hour));
        assertEquals("20", text(a, R.id.tv_time_minute));

        // A stored trickle time replaces the trickle stage's minutes; status 5 is full.
        AdSourceParser.putValue(a, "config", "trickle_TIME", 7);
        send(a, battery(100, 5, 1));
        assertEquals("07", text(a, R.id.tv_time_minute));
        assertEquals(2, stage(a));

        // Once the stored flag marks trickle finished, the complete text replaces the time, no
        // stage is marked and the animation stops.
        AdSourceParser.putValue(a, "config", "trickle_is_finish", true);
        send(a, battery(100, 5, 1));
        assertTrue(shown(a, R.id.tv_charge_complete));
        assertFalse(shown(a, R.id.ll_time));
        assertEquals(-1, stage(a));
        assertFalse(a.chargeProgressBar.isAnimating());
    }
}
