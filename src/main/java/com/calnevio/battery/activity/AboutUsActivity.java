/*
 * Shows the installed package's version name in the about layout; a tap on the title bar ends the
 * activity.
 */
package com.calnevio.battery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

/**
 * The app's name and version; the title bar closes it.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, AdSourceParser.getVersionName()));
        // Every click handled here finishes whatever view was clicked, so only the title bar may
        // take this listener.
        findViewById(R.id.ll_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
