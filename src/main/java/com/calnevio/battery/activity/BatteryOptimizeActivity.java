/*
 * Reads the list once in onCreate from MainActivity.findKillableProcesses, filtered by
 * ProcessWhitelist.packages, and shows the count and a row for each app. Stop all kills each
 * listed package, appends one JSON record of the comma-joined packages and the current time to
 * save_battery_cache in RatePrefs, then opens OptimizeResultActivity with save_time in
 * milliseconds. Both stop all and the title bar end this screen.
 */
package com.calnevio.battery.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.battery.adapter.ProcessListAdapter;
import com.calnevio.battery.bean.BatteryAppBean;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.charging.ProcessWhitelist;
import com.calnevio.battery.charging.RatePrefs;
import com.doctor.power.saver.battery.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Lists the apps that the main screen counts and stops them all at once.
 */
public class BatteryOptimizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw list of BatteryAppBean items; it is filled once in onCreate and stopApps reuses it
     * without reading it again.
     */
    private List apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_optimize);
        apps = MainActivity.findKillableProcesses(this, ProcessWhitelist.packages);
        ((TextView) findViewById(R.id.tv_optimize_count)).setText(String.valueOf(apps.size()));
        ((ListView) findViewById(R.id.list)).setAdapter(new ProcessListAdapter(this, apps, R.layout.item_process));
        findViewById(R.id.ll_title).setOnClickListener(this);
        findViewById(R.id.tv_stop_all).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_stop_all) {
            stopApps();
        }
        // By this point stopApps has already started the result screen; any other click, such as
        // the title bar, only closes.
        finish();
    }

    /**
     * Stops every listed app, keeps them out of the main screen's count for the next 5 minutes
     * through the save_battery_cache entry, and shows the result. Each stopped app counts as one
     * percent of battery saved.
     */
    private void stopApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        StringBuilder packages = new StringBuilder();
        for (Object item : apps) {
            String packageName = ((BatteryAppBean) item).packageName;
            activityManager.killBackgroundProcesses(packageName);
            // Adds a comma only between names, so a, b and c give "a,b,c".
            packages.append(packages.length() > 0 ? "," : "").append(packageName);
        }
        // With an empty list nothing is cached, but the result screen still opens with save_time
        // 0.
        if (!apps.isEmpty()) {
            SharedPreferences prefs = RatePrefs.getPrefs(this);
            try {
                JSONArray cache = new JSONArray(prefs.getString("save_battery_cache", "[]"));
                cache.put(new JSONObject().put("key_package", packages.toString()).put("key_time", System.currentTimeMillis()));
                prefs.edit().putString("save_battery_cache", cache.toString()).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, OptimizeResultActivity.class);
        // Saved time in ms: 3 apps at 2 minutes per percent give 3 * 2 * 60000 = 360000.
        intent.putExtra("save_time", apps.size() * DeviceSettings.getDischargeMinutesPerPercent(this) * 60000L);
        startActivity(intent);
    }
}
