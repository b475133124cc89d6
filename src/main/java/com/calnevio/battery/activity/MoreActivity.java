/*
 * Shows a two-button prompt and logs an analytics event with the user's country when it opens. OK
 * turns on the "boost_charging" flag in the "config" store, logs a second event and closes; Cancel
 * just closes.
 */
package com.calnevio.battery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

import java.util.HashMap;

/**
 * Extends the plain Activity rather than BaseActivity, so any behavior BaseActivity adds does not
 * apply here.
 */
public class MoreActivity extends Activity implements View.OnClickListener {

    private TextView okButton;
    private TextView cancelButton;
    private LocationInfoBean locationInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        locationInfo = new LocationInfoBean(this);
        initViews();

        HashMap<String , String> map = new HashMap<>();
        // The country comes from LocationInfoBean and is sent as the only parameter of the
        // analytics event.
        map.put("country", locationInfo.getCountry());
        com.umeng.analytics.MobclickAgent.onEvent(this, "entry_more_activity_count", map);
    }

    private void initViews(){
        cancelButton = (TextView)findViewById(R.id.cancel_button);
        okButton = (TextView)findViewById(R.id.ok_button);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_button:
                finish();
                break;
            case R.id.ok_button:
                //将充电管家的模块设置为打开
                AdSourceParser.putValue(MoreActivity.this, "config", "boost_charging" , true);
                HashMap<String , String> map = new HashMap<>();
                map.put("country", locationInfo.getCountry());
                com.umeng.analytics.MobclickAgent.onEvent(this, "entry_more_activity_ok_btn_count", map);
                // The flag is written before the screen closes, so the setting is saved even
                // though nothing is returned to the caller.
                finish();
                break;
        }
    }
}
