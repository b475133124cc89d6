/*
 * Tests the phone cooler flow. The main screen's battery entry opens the cooler, its scan
 * animation starts shortly after layout, and about five seconds in it opens the result screen and
 * finishes. The result screen shows a temperature drop only when the stored scan time is over five
 * minutes old, and "Cooling..." otherwise. The tests pin these timings against the clock at
 * launch, check the stored scan time in the "config" preferences, and check that leaving early
 * cancels the animator and opens nothing.
 */
package com.calnevio.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

public class PhoneCoolerFlowTest extends AppTestCase {

    /**
     * Builds a main screen only to click its battery entry, and destroys it once the cooler intent
     * is captured.
     */
    private Intent coolerFromMain() throws InterruptedException {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        MainActivity main = mc.get();
        // Let the main screen's scan thread finish before going on.
        for (int i = 0; i < 500 && !main.handler.hasMessages(18); i++) Thread.sleep(10);
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.ll_battery_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneCoolerActivity.class.getName(), intent.getComponent().getClassName());
        mc.pause().stop().destroy();
        return intent;
    }

    private static CoolerResultActivity showResult(Intent intent) {
        CoolerResultActivity result = Robolectric.buildActivity(CoolerResultActivity.class, intent).setup().get();
        // Six seconds of looper time let the result animation end, so resultShown and the final
        // texts can be checked.
        idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertTrue(result.resultShown);
        assertEquals(View.VISIBLE, result.findViewById(R.id.cool_result_layout).getVisibility());
        // The description line repeats the drop label, whichever text that label holds.
        assertEquals(drop(result), ((TextView) result.findViewById(R.id.description_text)).getText().toString());
        return result;
    }

    private static String drop(CoolerResultActivity result) {
        return ((TextView) result.findViewById(R.id.tv_drop_temp)).getText().toString();
    }

    @Test
    public void coolerScansThenShowsDropAndCoolingWithinFiveMinutes() throws Exception {
        Intent intent = coolerFromMain();
        long start = SystemClock.uptimeMillis();
        ActivityController<PhoneCoolerActivity> cc = Robolectric.buildActivity(PhoneCoolerActivity.class, intent).setup();
        PhoneCoolerActivity cooler = cc.get();
        assertFalse(cooler.scanView.isScanning);
        long laidOut = SystemClock.uptimeMillis();
        // Idling plays running animations to their end, so times are taken from the start.
        idleMainLooper(laidOut + 210 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertTrue(cooler.scanView.isScanning);
        // Up to 4.9 s after launch nothing is started; by 5.1 s the result screen is, so the
        // hand-off falls in that window.
        idleMainLooper(start + 4900 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(cooler).getNextStartedActivity());
        idleMainLooper(start + 5100 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        Intent open = shadowOf(cooler).getNextStartedActivity();
        assertEquals(CoolerResultActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(cooler.isFinishing());
        cc.pause().stop().destroy();

        CoolerResultActivity first = showResult(open);
        // The drop reads as one tenth-degree value from 0.1 to 0.9 °C, and the assertion message
        // shows the actual text on failure.
        assertTrue(drop(first), drop(first).matches("Dropped 0\\.[1-9]\u00B0C"));
        first.findViewById(R.id.ll_title).performClick();
        assertTrue(first.isFinishing());

        CoolerResultActivity again = showResult(open);
        // Reopening within five minutes of the stored scan time shows "Cooling... " instead of a
        // new drop.
        assertEquals("Cooling... ", drop(again));
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // Past 5 minutes from the stored scan time the drop shows again and the time is stored anew.
        long past = System.currentTimeMillis() - 5 * 60 * 1000 - 1000;
        AdSourceParser.putValue(again, "config", "scan_phone_time", past);
        assertTrue(drop(showResult(open)).startsWith("Dropped 0."));
        // Being later than past plus five minutes shows the stored time was replaced with about
        // now.
        assertTrue((Long) AdSourceParser.getValue(again, "config", "scan_phone_time", Long.class, 0L) > past + 5 * 60 * 1000);
    }

    @Test
    public void leavingCoolerEarlyOpensNoResult() throws Exception {
        ActivityController<PhoneCoolerActivity> cc = Robolectric.buildActivity(PhoneCoolerActivity.class, coolerFromMain()).setup();
        PhoneCoolerActivity cooler = cc.get();
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        cooler.findViewById(R.id.ll_title).performClick();
        assertTrue(cooler.isFinishing());
        cc.pause().stop().destroy();
        // Closing the screen stops the scan view and clears its animator, so no delayed step is
        // left to open a result.
        assertFalse(cooler.scanView.isScanning);
        assertNull(cooler.scanView.scanAnimator);
        idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(cooler).getNextStartedActivity());
    }
}
