/*
 * Tests the saver mode screen reached from the main screen. Tapping an unused mode opens a confirm
 * dialog. Confirming applies that mode's system settings, such as brightness, timeout, Bluetooth,
 * sync, Wi-Fi and ringer, and moves the in-use mark in both the list and the database. Cancelling
 * changes nothing. Other tests cover the two tabs, which move the pager, swap colours and slide
 * the indicator, and the smart saver switch and seek bar, which write the "config" preferences and
 * send on/off broadcasts.
 */
package com.calnevio.battery.activity;

import static android.provider.Settings.System.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.database.*;
import com.calnevio.battery.view.ModeCreateDialog;
import com.doctor.power.saver.battery.R;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class SaverModeActivityTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final SharedPreferences config = app.getSharedPreferences("config", 0);

    private SaverModeActivity open() throws Exception {
        // Goes through the real launch, so the saver screen starts from the intent the main screen
        // sends.
        Intent intent = MainScreen.click(MainScreen.launch().get(), R.id.ll_saver_mode);
        SaverModeActivity activity = Robolectric.buildActivity(SaverModeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog tap(ListView list, int row) {
        // Clicks the row's view as a user tap would, then returns whatever dialog the tap opened
        // most recently.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return ShadowDialog.getLatestDialog();
    }

    /** Names of the listed modes, the one marked in use with a star. */
    private static String rows(ListView list) {
        // Idling first lets a pending list refresh run before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        String rows = "";
        // Builds text such as "Prolong;Default Mode*;", rows in list order, with the star on a row
        // whose icon is visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows += ((TextView) row.findViewById(R.id.item_title)).getText()
                    + (row.findViewById(R.id.item_icon).getVisibility() == View.VISIBLE ? "*;" : ";");
        }
        return rows;
    }

    @Test
    public void prolongConfirmedIsAppliedCancelChangesNothingModeInUseEdited() throws Exception {
        // Brightness 0 and vibrate are set before opening, so Default Mode is the one listed as in
        // use.
        putInt(cr, SCREEN_BRIGHTNESS, 0);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ListView list = open().findViewById(R.id.list);
        assertEquals("Prolong;Default Mode*;", rows(list));
        // These values differ from what Prolong sets, so each change it makes can be seen below.
        putInt(cr, SCREEN_BRIGHTNESS, 200);
        putInt(cr, SCREEN_OFF_TIMEOUT, 60000);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);

        Dialog dialog = tap(list, 0);
        assertTrue(dialog instanceof ModeCreateDialog);
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Cancel left brightness at the 200 set just before.
        assertEquals(200, getInt(cr, SCREEN_BRIGHTNESS));
        assertEquals("Prolong;Default Mode*;", rows(list));

        tap(list, 0).findViewById(R.id.dialog_ok).performClick();
        // Confirming Prolong takes brightness from 200 to 51 and the timeout from 60000 to 15000
        // ms. It turns Bluetooth and sync off, Wi-Fi on, and the ringer to silent.
        assertEquals(51, getInt(cr, SCREEN_BRIGHTNESS));
        assertEquals(15000, getInt(cr, SCREEN_OFF_TIMEOUT));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        DaoSaverModeBean dao = OrmDBHelper.getHelper().getSaverModeBeanDao();
        // The database marks the same switch: Prolong in use, Default not, and still only two
        // modes.
        assertTrue(dao.getProlongSaverModeBean().isUsed && !dao.getDefaultSaverModeBean().isUsed);
        assertEquals(2, dao.getSaverModeBeanCount());
        assertEquals("Prolong*;Default Mode;", rows(list));

        // Tapping the mode already in use opens no confirm dialog.
        assertFalse(tap(list, 0) instanceof ModeCreateDialog);
        // Confirming Default sets brightness to automatic and puts back vibrate, the ringer mode
        // set before the screen opened.
        tap(list, 1).findViewById(R.id.dialog_ok).performClick();
        assertEquals(SCREEN_BRIGHTNESS_MODE_AUTOMATIC, getInt(cr, SCREEN_BRIGHTNESS_MODE));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Prolong;Default Mode*;", rows(list));
    }

    @Test
    public void tabClicksAndSwipesSwitchPagesAndTabs() throws Exception {
        SaverModeActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.center_pager);
        TextView modes = activity.findViewById(R.id.tv_mode_setting), smart = activity.findViewById(R.id.tv_smart_saver);
        int selected = activity.getColor(R.color.save_mode_line_color), plain = activity.getColor(R.color.tab_text_color);
        View indicator = activity.findViewById(R.id.slidingView);

        smart.performClick();
        // 300 ms of looper time lets the page change settle before pager, colours and indicator
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, smart.getCurrentTextColor());
        assertEquals(plain, modes.getCurrentTextColor());
        // The indicator scrolls left by half the screen width, so the second tab's position is a
        // negative scrollX.
        assertEquals(-activity.getScreenWidth() / 2, indicator.getScrollX());

        // Moving the pager directly stands in for a swipe and must update the tabs just as a click
        // does.
        pager.setCurrentItem(0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(selected, modes.getCurrentTextColor());
        assertEquals(0, indicator.getScrollX());
    }

    @Test
    public void smartSaverSwitchAndSeekBarStore() throws Exception {
        SaverModeActivity activity = open();
        View cover = activity.findViewById(R.id.linear_Cover), power = activity.findViewById(R.id.power_relat_off_on);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The cover is hidden while smart saver is on, which is its starting state here.
        assertEquals(View.GONE, cover.getVisibility());
        power.performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(config.getBoolean("smart_mode_off_on", true));
        // The latest broadcast is read from the end of the list after each toggle.
        assertEquals("broadcast_smart_mode_off", sent.get(sent.size() - 1).getAction());
        power.performClick();
        assertTrue(config.getBoolean("smart_mode_off_on", false));
        assertEquals("broadcast_smart_mode_on", sent.get(sent.size() - 1).getAction());

        SeekBar seekBar = activity.findViewById(R.id.mySeekBar);
        // The bar starts at progress 30.
        assertEquals(30, seekBar.getProgress());
        seekBar.setProgress(0);
        // The stored percent is not the raw progress: progress 0 stores 10 and progress 45 stores
        // 50.
        assertEquals(10, config.getInt("smart_mode_percent", 0));
        seekBar.setProgress(45);
        assertEquals(50, config.getInt("smart_mode_percent", 0));
    }
}
