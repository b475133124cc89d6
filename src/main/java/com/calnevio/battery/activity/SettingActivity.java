/*
 * Settings screen with rows to rate the app, send feedback by email and open the about screen,
 * plus an on/off image for boost charging. The switch state is read from the "config" store with
 * false as default, shown as an on or off drawable, and written back on every tap. Opening the
 * screen and each toggle send an analytics event tagged with the country from LocationInfoBean, so
 * location must exist before initViews runs.
 */
package com.calnevio.battery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

import java.util.HashMap;

public class SettingActivity extends Activity implements View.OnClickListener {

    private LinearLayout llTitle;
    private RelativeLayout markRow, feedbackRow, aboutRow;
    private ImageView switchImage;
    private TextView versionText;
    private boolean isBoostCharging = false;
    private LocationInfoBean location;

    private void initViews() {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        llTitle.setOnClickListener(this);
        markRow = (RelativeLayout) findViewById(R.id.rl_mark);
        markRow.setOnClickListener(this);
        feedbackRow = (RelativeLayout) findViewById(R.id.rl_feedback);
        feedbackRow.setOnClickListener(this);
        aboutRow = (RelativeLayout) findViewById(R.id.rl_about);
        aboutRow.setOnClickListener(this);
        switchImage = (ImageView) findViewById(R.id.img_off_on);
        switchImage.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(AdSourceParser.getVersionName());

        // Defaults to false when nothing has been stored yet.
        isBoostCharging = (Boolean) AdSourceParser.getValue(this, "config", "boost_charging", Boolean.class, false);

        if (isBoostCharging) {
            switchImage.setImageResource(R.drawable.switch_on);
        } else {
            switchImage.setImageResource(R.drawable.switch_off);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", location.getCountry());
        // Sent once each time this screen is created.
        com.umeng.analytics.MobclickAgent.onEvent(this, "entry_gift_activity_count", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                break;
            case R.id.img_off_on:
                // The flag, the drawable and the stored value change together, so they match after
                // each tap.
                isBoostCharging = !isBoostCharging;
                if (isBoostCharging) {
                    switchImage.setImageResource(R.drawable.switch_on);
                } else {
                    switchImage.setImageResource(R.drawable.switch_off);
                }

                AdSourceParser.putValue(SettingActivity.this, "config", "boost_charging", isBoostCharging);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", location.getCountry());
                map.put("boost_charging", String.valueOf(isBoostCharging));
                com.umeng.analytics.MobclickAgent.onEvent(this, "entry_gift_activity_switch_count", map);
                break;
            case R.id.rl_mark:
                try {
                    // Targets the store app's activity directly; if that throws, the catch opens
                    // the same market link with a plain view intent that any handler can take.
                    Intent in = new Intent(Intent.ACTION_VIEW, AdSourceParser.getMarketUri(getApplicationContext()
                            .getPackageName()));
                    in.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    startActivity(in);
                    System.gc();
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, AdSourceParser.getMarketUri(getApplicationContext()
                            .getPackageName())));
                }
                break;
            case R.id.rl_feedback:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, "support@mail.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_CC, new String[]{"support@mail.example"});
                // Extras are keyed by name, so this array replaces the string put above under the
                // same key.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("message/rfc822"); // 设置邮件格式
                startActivity(Intent.createChooser(intent,
                        getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Created before initViews, which reads its country for the opening analytics event.
        location = new LocationInfoBean(this);
        initViews();
    }

}
