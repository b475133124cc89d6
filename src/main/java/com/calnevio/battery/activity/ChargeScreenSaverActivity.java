/*
 * Shows over the lock screen and keeps it lit through window flags and a bright wake lock that
 * also wakes the screen. onCreate adds ChargeFragment, acquires the lock and registers
 * ActivityFinishReceiver for the finish action; onDestroy undoes both.
 */
package com.calnevio.battery.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.calnevio.battery.fragment.ChargeFragment;
import com.calnevio.battery.receiver.ActivityFinishReceiver;
import com.doctor.power.saver.battery.R;

/**
 * The charging screen saver, shown over the lock screen. It keeps the screen on through
 * screenSaver until a ringing call or a closed cover sends the finish broadcast.
 */
public class ChargeScreenSaverActivity extends BaseFragmentActivity {
    public PowerManager.WakeLock screenSaver;
    private ActivityFinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_charge_screen_saver);
        // Only on a fresh start: after recreation the fragment manager restores ChargeFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.charge_container, new ChargeFragment()).commit();
        }
        screenSaver = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "battery:screen_saver");
        screenSaver.acquire();
        finishReceiver = new ActivityFinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter("com.calnevio.battery.action_finish_quick_charging"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only here, so it listens for the whole life of the
        // activity.
        unregisterReceiver(finishReceiver);
        // Release throws when the lock is no longer held, hence the check.
        if (screenSaver.isHeld()) {
            screenSaver.release();
        }
    }
}
