/*
 * Tests the battery-level schedule of PowerSaverBatteryService. Unplugged levels that fall to 40%
 * remind the user to switch to Prolong, and rising to 80% while Prolong is in use reminds the user
 * to switch back to Default. The schedule alarm and the smart-mode on and off broadcasts turn this
 * watching on and off. The reminder is SwitchModeReminderActivity, whose apply, toggle and cancel
 * controls are checked against system settings, the config preferences and the saver-mode table.
 * Each test creates its own service, and the After method destroys it.
 */
package com.calnevio.battery.receiver;

import static android.provider.Settings.System.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.activity.*;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.database.*;
import com.calnevio.battery.service.PowerSaverBatteryService;
import com.doctor.power.saver.battery.R;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

public class SmartModeControllerTest extends AppTestCase {
    /**
     * These are the reminder rows in display order. The first test reads the second child of each
     * visible row to list the changes that apply would make.
     */
    private static final int[] ROWS = {R.id.rl_brightness, R.id.rl_timeout, R.id.rl_vibrate, R.id.rl_wifi,
            R.id.rl_mobile, R.id.rl_bluetooth, R.id.rl_aytosys, R.id.rl_haptic};
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private ServiceController<PowerSaverBatteryService> service;

    @After
    public void stopService() {
        service.destroy();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Battery levels while unplugged; the reminder they start, if any. */
    private Intent levels(int... levels) {
        // Clearing first means the returned intent can only come from these levels. The method
        // returns the first activity started after the clear, or null.
        shadowOf(app).clearNextStartedActivities();
        for (int level : levels) send(battery(level, 3, 0));
        return shadowOf(app).getNextStartedActivity();
    }

    private static DaoSaverModeBean dao() {
        return OrmDBHelper.getHelper().getSaverModeBeanDao();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drainingTo40RemindsProlongApplySwitches() throws Exception {
        service = Robolectric.buildService(PowerSaverBatteryService.class).create();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // These settings are set away from Prolong's values so that applying the mode has
        // something to change.
        putInt(cr, SCREEN_BRIGHTNESS, 128);
        putInt(cr, SCREEN_OFF_TIMEOUT, 60000);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);

        Intent reminder = levels(41, 40);
        assertEquals(SwitchModeReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals(dao().getProlongSaverModeBean().id, reminder.getLongExtra("mode_id", -1));
        Activity activity = Robolectric.buildActivity(SwitchModeReminderActivity.class, reminder).setup().get();
        assertEquals("Schedule by power: 40%", text(activity, R.id.tv_type));
        assertEquals("Switch to: Prolong", text(activity, R.id.mode_text));
        String shown = "";
        for (int id : ROWS) {
            ViewGroup row = activity.findViewById(id);
            // Builds one string such as "20%;15s;" from the value text of the visible rows only.
            if (row.getVisibility() == View.VISIBLE) shown += ((TextView) row.getChildAt(1)).getText() + ";";
        }
        assertEquals("20%;15s;will be off;will be off;", shown);
        putInt(cr, SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Activity onAuto = Robolectric.buildActivity(SwitchModeReminderActivity.class, reminder).setup().get();
        assertEquals("20%", text(onAuto, R.id.tv_brightness));

        activity.findViewById(R.id.tv_apply).performClick();
        // The 20% row is applied on the 0–255 brightness scale: 255 × 0.2 = 51.
        assertEquals(51, getInt(cr, SCREEN_BRIGHTNESS));
        // The 15s row is stored as 15000 ms.
        assertEquals(15000, getInt(cr, SCREEN_OFF_TIMEOUT));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, app.getSystemService(AudioManager.class).getRingerMode());
        assertTrue(dao().getProlongSaverModeBean().isUsed && !dao().getDefaultSaverModeBean().isUsed);
        // Applying switches the isUsed flags between the two existing rows and adds no row.
        assertEquals(2, dao().getSaverModeBeanCount());
        // The reminder closes itself between 400 ms and 600 ms after apply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargingTo80UnderProlongRemindsDefault() {
        service = Robolectric.buildService(PowerSaverBatteryService.class).create();
        Robolectric.buildActivity(SplashActivity.class).setup();
        SaverModeBean prolong = dao().getProlongSaverModeBean(), standard = dao().getDefaultSaverModeBean();
        // Marks Prolong as in use and Default as not, and stores both, so the service starts from
        // the Prolong state.
        prolong.isUsed = true;
        standard.isUsed = false;
        dao().insert(prolong);
        dao().insert(standard);

        // Under Prolong, the fall to 40 gives no reminder, and the jump from 79 to 81 skips 80, so
        // nothing is started.
        assertNull(levels(41, 40, 79, 81));
        Intent reminder = levels(79, 80);
        // The reminder carries the threshold text, the mode to switch to, and current_mode_id for
        // the mode now in use.
        assertEquals("80%", reminder.getStringExtra("condition"));
        assertEquals(standard.id, reminder.getLongExtra("mode_id", -1));
        assertEquals(prolong.id, reminder.getLongExtra("current_mode_id", -1));
        Activity activity = Robolectric.buildActivity(SwitchModeReminderActivity.class, reminder).setup().get();
        assertEquals("Switch to: Default Mode", text(activity, R.id.mode_text));
        activity.findViewById(R.id.img_off_on).performClick();
        // The toggle writes boost_charging to the config preferences at once, without apply.
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("boost_charging", false));
        activity.findViewById(R.id.tv_canel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel closes the screen and leaves the mode flags unchanged.
        assertTrue(dao().getProlongSaverModeBean().isUsed && !dao().getDefaultSaverModeBean().isUsed);
    }

    @Test
    public void alarmOnAndOffControlWatching() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        service = Robolectric.buildService(PowerSaverBatteryService.class).create();
        // Before the alarm fires, no reminder comes at 40. Sending the PendingIntent of the
        // schedule_power_init alarm by hand starts the watching, and the idle below runs it.
        assertNull(levels(41, 40));
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ("schedule_power_init".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", levels(41, 40).getStringExtra("condition"));

        send(new Intent("broadcast_smart_mode_off"));
        // While smart mode is off, even a new 30% threshold gives no reminder.
        app.getSharedPreferences("config", 0).edit().putInt("smart_mode_percent", 30).commit();
        assertNull(levels(31, 30));
        send(new Intent("broadcast_smart_mode_on"));
        // After smart mode is turned back on, a single level of 30 is not a crossing. A fall from
        // 31 to 30 is needed to start a reminder with the new threshold.
        assertNull(levels(30));
        assertEquals("30%", levels(31, 30).getStringExtra("condition"));
    }
}
