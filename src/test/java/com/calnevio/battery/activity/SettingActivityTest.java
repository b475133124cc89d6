/*
 * Tests the settings screen reached from the main screen. It covers the shown version, the
 * boost-charging switch stored in "config", the rate, feedback and about entries, and the More
 * screen, whose OK stores boost charging and hides the main screen's entry once it resumes. The
 * rate entry targets the store's own package until an activity is registered for the market
 * intent. After that it leaves the intent without a component.
 */
package com.calnevio.battery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.calnevio.battery.AppTestCase;
import com.doctor.power.saver.battery.R;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

public class SettingActivityTest extends AppTestCase {
    private final SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertBoost(Activity settings, boolean on) {
        // The default is the opposite of the expected value, so a missing key fails instead of
        // passing by chance.
        assertEquals(on, config.getBoolean("boost_charging", !on));
        ImageView icon = settings.findViewById(R.id.img_off_on);
        // The icon is matched by the drawable resource it was created from.
        assertEquals(on ? R.drawable.switch_on : R.drawable.switch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsVersionBoostRateFeedbackAbout() throws Exception {
        Intent intent = MainScreen.click(MainScreen.launch().get(), R.id.img_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("1.0", text(settings, R.id.tv_version));
        settings.findViewById(R.id.img_off_on).performClick();
        assertBoost(settings, true);
        settings.findViewById(R.id.img_off_on).performClick();
        assertBoost(settings, false);

        Uri market = Uri.parse("market://details?id=com.doctor.power.saver.battery");
        Intent rate = click(settings, R.id.rl_mark);
        assertEquals(market, rate.getData());
        // No activity resolves the market intent yet, so it is sent straight to the store package.
        assertEquals("com.android.vending", rate.getComponent().getPackageName());

        Intent chooser = click(settings, R.id.rl_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback goes through a chooser wrapping an email intent with a single recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Activity about = Robolectric.buildActivity(AboutUsActivity.class, click(settings, R.id.rl_about)).setup().get();
        assertEquals("Version 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.ll_title).performClick();
        assertTrue(about.isFinishing());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = store.activityInfo.name = "some.store";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        // With activity checking on, an unresolved start would fail, so the registered resolver is
        // what lets the next click go through.
        shadowOf(settings.getApplication()).checkActivities(true);
        rate = click(settings, R.id.rl_mark);
        assertEquals(market, rate.getData());
        // Once something can handle the market intent, the rate intent names no component and the
        // system picks the handler.
        assertNull(rate.getComponent());
    }

    @Test
    public void moreOkStoresBoostAndHidesEntry() throws Exception {
        ActivityController<MainActivity> main = MainScreen.launch();
        View moreEntry = main.get().findViewById(R.id.rl_more);
        Activity more = Robolectric.buildActivity(MoreActivity.class, MainScreen.click(main.get(), R.id.rl_more)).setup().get();
        more.findViewById(R.id.cancel_button).performClick();
        assertTrue(more.isFinishing());
        // Cancel must not write the key at all, not even false.
        assertFalse(config.contains("boost_charging"));
        main.pause().resume();
        assertEquals(View.VISIBLE, moreEntry.getVisibility());

        more = Robolectric.buildActivity(MoreActivity.class, MainScreen.click(main.get(), R.id.rl_more)).setup().get();
        // Pausing the main screen first matches it sitting behind the More screen, so resume()
        // below refreshes the entry.
        main.pause();
        more.findViewById(R.id.ok_button).performClick();
        assertTrue(more.isFinishing());
        assertTrue(config.getBoolean("boost_charging", false));
        main.resume();
        assertEquals(View.GONE, moreEntry.getVisibility());
    }
}
