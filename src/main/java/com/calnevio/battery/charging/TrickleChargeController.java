/*
 * Lazy singleton, built from PowerSaverBatteryService, that registers a ChargeReceiver and holds
 * the state that receiver updates. A full charge starts the countdown. reset cancels and replaces
 * it, clears the trickle and finished flags, persists and broadcasts finished, and cancels the
 * notification. The list of launcher packages lets it tell whether a home screen is in the
 * foreground. release clears the singleton and unregisters the receiver, so the next getInstance
 * builds a fresh controller.
 */
package com.calnevio.battery.charging;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.calnevio.battery.service.PowerSaverBatteryService;

import java.util.ArrayList;
import java.util.List;

public class TrickleChargeController {
    /**
     * True from startCountdown until reset or the stop action; the receiver mirrors it into
     * countdown_timer_state.
     */
    boolean trickleActive = false;
    public boolean finished = false;
    boolean charging = false;
    /**
     * Copy of the last_charge_status preference, refreshed on every battery broadcast.
     */
    int lastChargeStatus = 0;
    public PowerSaverBatteryService service;
    private static TrickleChargeController instance = null;
    List homePackages;
    private int pendingState = -1;
    private final BroadcastReceiver receiver = new ChargeReceiver(this, this);

    /**
     * reset replaces this with a new instance built from the same arguments.
     */
    CountdownTimer countdown = new CountdownTimer(this, 900000L, 30000L);

    private Handler handler;

    /**
     * Registering for BATTERY_CHANGED also delivers the current sticky battery intent, so the
     * receiver runs soon after construction.
     */
    private TrickleChargeController(PowerSaverBatteryService service) {
        IntentFilter filter = new IntentFilter();
        this.service = service;
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("stop_trickle_action");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        this.service.registerReceiver(receiver, filter);
        homePackages = loadHomePackages();
        handler = new TrickleHandler(this, this);
        // Restores the finished flag from the config store; it defaults to false.
        finished = (Boolean) AdSourceParser.getValue(this.service, "config", "trickle_is_finish", Boolean.class, false);
    }

    /**
     * Later calls ignore the service argument and return the existing controller until release
     * clears it.
     */
    public static TrickleChargeController getInstance(PowerSaverBatteryService service) {
        if (instance != null) {
            return instance;
        }
        instance = new TrickleChargeController(service);
        return instance;
    }

    /**
     * Collects the package of every activity that resolves a MAIN/HOME intent; a package with
     * several such activities appears more than once.
     */
    final List loadHomePackages() {
        List list = new ArrayList();
        PackageManager packagemanager = service.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        for (ResolveInfo info : packagemanager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            list.add(info.activityInfo.packageName);
        }
        return list;
    }

    public void cancelNotification() {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10033);
    }

    /**
     * A failed send is not rethrown. The intent is queued on the handler as message 400 with a
     * 3000 ms delay.
     */
    public void sendBroadcastSafe(android.content.Intent intent) {
        try {
            service.sendBroadcast(intent);
        } catch (Exception ex) {
            Message msg = new Message();
            msg.what = 400;
            msg.obj = intent;
            handler.sendMessageDelayed(msg, 3000L);
        }
    }

    public boolean isCharging() {
        return charging;
    }

    /**
     * From API 20 it checks the first entry of the running app processes by process name, and
     * below that the top activity of the most recent task. A null service or an empty or null list
     * gives false.
     */
    public boolean isHomeForeground() {
        boolean homeForeground = false;
        if (service != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (list == null || list.size() == 0) {
                    homeForeground = false;
                } else {
                    homeForeground = homePackages.contains(list.get(0).processName);
                }
            } else {
                List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                if (list == null || list.size() == 0) {
                    homeForeground = false;
                } else {
                    homeForeground = homePackages.contains(list.get(0).topActivity.getPackageName());
                }
            }
        }
        return homeForeground;
    }

    /**
     * The old timer is cancelled before it is replaced, so it stops ticking. finished=false is
     * then persisted and broadcast on syn_isfinish_action.
     */
    public void reset() {
        countdown.cancel();
        countdown = new CountdownTimer(this, 900000L, 30000L);
        trickleActive = false;
        finished = false;
        AdSourceParser.putValue(service, "config", "trickle_is_finish", Boolean.valueOf(finished));
        Intent syn = new Intent("syn_isfinish_action");
        syn.putExtra("isfinish_extra", finished);
        sendBroadcastSafe(syn);
        cancelNotification();
    }

    /**
     * Repeat calls while active do nothing; after a reset the new timer can be started.
     */
    public void startCountdown() {
        if (!trickleActive) {
            trickleActive = true;
            countdown.start();
        }
    }

    /**
     * Clearing instance first means a later getInstance builds a new controller. The exception
     * unregisterReceiver throws for a receiver that is not registered is swallowed.
     */
    public void release() {
        instance = null;
        try {
            service.unregisterReceiver(receiver);
        } catch (Exception ignored) {

        }
    }

}
