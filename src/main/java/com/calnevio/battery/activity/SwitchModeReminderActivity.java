package com.calnevio.battery.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.database.OrmDBHelper;
import com.doctor.power.saver.battery.R;

import java.util.HashMap;

/**
 * Screen shown before a scheduled saver mode switch. It lists only the settings that would change
 * and applies the target mode when the user confirms.
 */
public class SwitchModeReminderActivity extends BaseActivity implements android.view.View.OnClickListener
{
    private String condition;
    private long currentModeId;
    private long modeId;
    private ImageView switchButton;
    private boolean boostCharging;
    private View wifiRow;
    private View mobileRow;
    private View autoSyncRow;
    private View hapticRow;
    private SaverModeBean currentMode;
    public boolean confirmed;
    public int countdownSeconds;
    private View brightnessRow;
    private View timeoutRow;
    private View vibrateRow;
    private View bluetoothRow;
    private LocationInfoBean locationInfo;
    private RelativeLayout switchLayout;
    private int type;
    private SaverModeBean mode;

    public SwitchModeReminderActivity()
    {
        boostCharging = false;
    }

    /**
     * Turns a screen timeout in seconds into a label. Only 15, 30, 60, 120, 300, 600 and 1800
     * produce text; any other value returns the empty string. For example, 300 gives "5" plus the
     * minute suffix.
     */
    private String formatDuration(int i)
    {
        String s = "";
        switch(i)
        {
        case 15:
            s = 15 + getString(R.string.activity_savemode_s);
            break;

        case 30:
            s = 30 + getString(R.string.activity_savemode_s);
            break;

        case 60:
            s = 1 + getString(R.string.activity_savemode_min);
            break;

        case 120:
            s = 2 + getString(R.string.activity_savemode_min);
            break;

        case 300:
            s = 5 + getString(R.string.activity_savemode_min);
            break;

        case 600:
            s = 10 + getString(R.string.activity_savemode_min);
            break;

        case 1800:
            s = 30 + getString(R.string.activity_savemode_min);
            break;
        }
        return s;
    }

    /**
     * Localizes the four built-in mode names. Any other name is returned unchanged, and a null
     * name throws.
     */
    private String translateModeName(String s)
    {
        if(s.equals("Prolong"))
            s = getString(R.string.prolong);
        else
        if(s.equals("General"))
            s = getString(R.string.general);
        else
        if(s.equals("Sleep"))
            s = getString(R.string.sleep);
        else
        if(s.equals("Default Mode"))
            s = getString(R.string.default_mode);
        return s;
    }

    /**
     * Missing extras default to type 1, which is shown as schedule by power, and to id 0L. Either
     * lookup may return null, and a null mode makes bindModeInfo finish the activity.
     */
    private void readIntentExtras()
    {
        // Kept in step with the fixed "10s" label set in initViews.
        countdownSeconds = 10;
        type = getIntent().getIntExtra("type", 1);
        condition = getIntent().getStringExtra("condition");
        modeId = getIntent().getLongExtra("mode_id", 0L);
        currentModeId = getIntent().getLongExtra("current_mode_id", 0L);
        mode = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanById(modeId);
        currentMode = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanById(currentModeId);
    }

    /**
     * Every setting row starts hidden (8 is View.GONE). bindModeInfo reveals only the rows whose
     * value would change, so it must run after this method.
     */
    private void initViews()
    {
        ((TextView)findViewById(R.id.tv_type)).setText((new StringBuilder(String.valueOf(type != 0 ? getString(R.string.Schedule_by_power) : getString(R.string.Schedule_by_time)))).append(": ").append(condition).toString());
        brightnessRow = findViewById(R.id.rl_brightness);
        brightnessRow.setVisibility(8);
        timeoutRow = findViewById(R.id.rl_timeout);
        timeoutRow.setVisibility(8);
        vibrateRow = findViewById(R.id.rl_vibrate);
        vibrateRow.setVisibility(8);
        wifiRow = findViewById(R.id.rl_wifi);
        wifiRow.setVisibility(8);
        mobileRow = findViewById(R.id.rl_mobile);
        mobileRow.setVisibility(8);
        bluetoothRow = findViewById(R.id.rl_bluetooth);
        bluetoothRow.setVisibility(8);
        autoSyncRow = findViewById(R.id.rl_aytosys);
        autoSyncRow.setVisibility(8);
        hapticRow = findViewById(R.id.rl_haptic);
        hapticRow.setVisibility(8);
        ((TextView)findViewById(R.id.tv_time)).setText("10s");
        findViewById(R.id.tv_canel).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
        switchButton = (ImageView)findViewById(R.id.img_off_on);
        switchButton.setOnClickListener(this);
        switchLayout = (RelativeLayout)findViewById(R.id.rl_switch_off_on);
        // The boost-charging switch row stays visible (0) only while the flag is off. Once the
        // flag is on, the row is hidden.
        boostCharging = ((Boolean)AdSourceParser.getValue(this, "config", "boost_charging", Boolean.class, Boolean.valueOf(false))).booleanValue();
        if(boostCharging)
        {
            switchButton.setImageResource(R.drawable.setting_on);
            switchLayout.setVisibility(8);
        } else
        {
            switchButton.setImageResource(R.drawable.setting_off);
            switchLayout.setVisibility(0);
        }
    }

    /**
     * Compares each current device setting with the target mode and shows a row for every
     * difference. A null mode ends the activity.
     */
    private void bindModeInfo()
    {
        if(mode == null)
        {
            finish();
        } else
        {
            ((TextView)findViewById(R.id.mode_text)).setText((new StringBuilder(String.valueOf(getString(R.string.switch_to)))).append(": ").append(translateModeName(mode.modeName)).toString());
            boolean flag = DeviceSettings.isAutoBrightness(this);
            int i = DeviceSettings.getBrightness(this);
            if(!flag)
            {
                TextView textview = (TextView)brightnessRow.findViewById(R.id.tv_brightness);
                // A lightness of 0 stands for automatic brightness.
                if(mode.lightness == 0)
                {
                    brightnessRow.setVisibility(0);
                    textview.setText(R.string.activity_savemode_auto);
                }
                // Mode lightness is a percentage, while system brightness is 0..255. For example,
                // system brightness 128 scales to 128*100/255 = 50 with integer division, so a
                // mode lightness of 50 counts as unchanged.
                if(mode.lightness != (i * 100) / 255)
                {
                    brightnessRow.setVisibility(0);
                    String s;
                    if(mode.lightness == 0)
                        s = getString(R.string.activity_savemode_auto);
                    else
                        s = (new StringBuilder(String.valueOf(mode.lightness))).append("%").toString();
                    textview.setText(s);
                } else
                {
                    brightnessRow.setVisibility(8);
                }
            } else
            if(mode.lightness == 0)
            {
                // Auto brightness is already on and the mode also wants auto, so nothing changes.
                brightnessRow.setVisibility(8);
            } else
            {
                brightnessRow.setVisibility(0);
                ((TextView)brightnessRow.findViewById(R.id.tv_brightness)).setText((new StringBuilder(String.valueOf(mode.lightness))).append("%").toString());
            }
            // The system timeout is in milliseconds and the mode stores seconds. For example,
            // 30000 ms matches a timeOut of 30.
            if(DeviceSettings.getScreenTimeout(this) / 1000 != mode.timeOut)
            {
                timeoutRow.setVisibility(0);
                ((TextView)timeoutRow.findViewById(R.id.tv_timeout)).setText(formatDuration(mode.timeOut));
            } else
            {
                timeoutRow.setVisibility(8);
            }
            boolean flag1 = DeviceSettings.isVibrateOn(this);
            if(mode.isVibrate != flag1)
            {
                vibrateRow.setVisibility(0);
                TextView textview2 = (TextView)vibrateRow.findViewById(R.id.tv_vibrate);
                if(flag1)
                    textview2.setText(R.string.activity_savemode_willbeoff);
                if(!flag1)
                    textview2.setText(R.string.activity_savemode_willbeon);
            } else
            {
                vibrateRow.setVisibility(8);
            }
            // Wi-Fi state 3 is WIFI_STATE_ENABLED and 1 is WIFI_STATE_DISABLED. A transitional
            // state, such as enabling, always shows the row.
            int j = DeviceSettings.getWifiState(this);
            if(mode.isWiFi)
            {
                if(j == 3)
                {
                    wifiRow.setVisibility(8);
                } else
                {
                    wifiRow.setVisibility(0);
                    ((TextView)wifiRow.findViewById(R.id.tv_wifi)).setText(R.string.activity_savemode_willbeon);
                }
            } else
            if(j == 1)
            {
                wifiRow.setVisibility(8);
            } else
            {
                wifiRow.setVisibility(0);
                ((TextView)wifiRow.findViewById(R.id.tv_wifi)).setText(R.string.activity_savemode_willbeoff);
            }
            // Mobile data is only compared on API 19 and below, the same bound applyMode uses when
            // setting it.
            if(android.os.Build.VERSION.SDK_INT > 19)
            {
                mobileRow.setVisibility(8);
            } else
            {
                boolean flag2 = DeviceSettings.isMobileDataOn(this, null);
                if(mode.isMobileData != flag2)
                {
                    mobileRow.setVisibility(0);
                    TextView textview1 = (TextView)mobileRow.findViewById(R.id.tv_mobile);
                    if(flag2)
                        textview1.setText(R.string.activity_savemode_willbeoff);
                    if(!flag2)
                        textview1.setText(R.string.activity_savemode_willbeon);
                } else
                {
                    mobileRow.setVisibility(8);
                }
            }
            boolean flag3 = DeviceSettings.isBluetoothOn();
            if(flag3 != mode.isBluetooth)
            {
                bluetoothRow.setVisibility(0);
                TextView textview3 = (TextView)bluetoothRow.findViewById(R.id.tv_bluetooth);
                String s1;
                if(flag3)
                    s1 = getString(R.string.activity_savemode_willbeoff);
                else
                    s1 = getString(R.string.activity_savemode_willbeon);
                textview3.setText(s1);
            } else
            {
                bluetoothRow.setVisibility(8);
            }
            boolean flag4 = DeviceSettings.isSyncOn(this);
            if(flag4 != mode.isAutoSync)
            {
                autoSyncRow.setVisibility(0);
                TextView textview4 = (TextView)autoSyncRow.findViewById(R.id.tv_aytosys);
                String s2;
                if(flag4)
                    s2 = getString(R.string.activity_savemode_willbeoff);
                else
                    s2 = getString(R.string.activity_savemode_willbeon);
                textview4.setText(s2);
            } else
            {
                autoSyncRow.setVisibility(8);
            }
            hapticRow.setVisibility(8);
        }
    }

    /**
     * Marks the previous mode unused and the target mode used, then writes each device setting in
     * turn. A Throwable partway through leaves the earlier settings already applied.
     */
    public void applyMode()
    {
        boolean flag = true;
        try
        {
            if(currentMode != null)
            {
                currentMode.isUsed = false;
                OrmDBHelper.getHelper().getSaverModeBeanDao().insert(currentMode);
            }
            mode.isUsed = flag;
            OrmDBHelper.getHelper().getSaverModeBeanDao().insert(mode);
            if(mode.lightness == 0)
            {
                DeviceSettings.enableAutoBrightness(this);
            } else
            {
                DeviceSettings.disableAutoBrightness(this);
                // Converts a percentage back to the 0..255 range. For example, 50 gives 127 and
                // 100 gives 255.
                int k = (255 * mode.lightness) / 100;
                DeviceSettings.setBrightness(this, k);
            }
            // Converts seconds to milliseconds. For example, 30 gives 30000.
            DeviceSettings.setScreenTimeout(this, mode.timeOut * 1000);
            // Passes true only when the ringer is not silent.
            boolean flag3 = false;
            if(!DeviceSettings.isRingerSilent(this))
                flag3 = flag;
            DeviceSettings.setVibrate(this, mode.isVibrate, flag3);
            DeviceSettings.setWifiOn(this, mode.isWiFi);
            // Same API 19 bound as the comparison in bindModeInfo.
            if(Build.VERSION.SDK_INT <= 19)
                DeviceSettings.setMobileDataOn(this, mode.isMobileData);
            DeviceSettings.setBluetoothOn(mode.isBluetooth);
            DeviceSettings.setSyncOn(mode.isAutoSync);
            DeviceSettings.notifyModeChanged(this);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        (new Handler()).postDelayed(new ModeApplyRunnable(this), 500L);
    }

    @Override
    public void onClick(View view)
    {
        boolean flag = true;
        HashMap<String, String> hashmap;
        switch(view.getId())
        {
        default:
            break;

        case R.id.tv_apply:
            // Both apply and cancel set this, so it records that the user answered, not which
            // choice they made.
            confirmed = true;
            applyMode();
            break;

        case R.id.tv_canel:
            confirmed = true;
            finish();
            break;

        // Flips the flag and stores it under the same "boost_charging" key that initViews reads.
        // locationInfo is set in onCreate, so it is present by the time a click arrives.
        case R.id.img_off_on:
            if(boostCharging)
                flag = false;
            boostCharging = flag;
            if(boostCharging)
                switchButton.setImageResource(R.drawable.setting_on);
            else
                switchButton.setImageResource(R.drawable.setting_off);
            AdSourceParser.putValue(this, "config", "boost_charging", Boolean.valueOf(boostCharging));
            hashmap = new HashMap<String, String>();
            hashmap.put("country", locationInfo.getCountry());
            hashmap.put("boost_charging", String.valueOf(boostCharging));
            MobclickAgent.onEvent(this, "entry_switch_mode_reminder_activity_onoff_count", hashmap);
            break;
        }
    }

    /**
     * Views must be bound before readIntentExtras and bindModeInfo run. If bindModeInfo calls
     * finish, the rest of onCreate still runs and still logs the entry event.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_schedule_remind);
        readIntentExtras();
        initViews();
        bindModeInfo();
        locationInfo = new LocationInfoBean(this);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_switch_mode_reminder_activity_count", hashmap);
    }

    /**
     * Ends the page tracking that onResume starts.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("SwitchModeReminderActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("SwitchModeReminderActivity");
        MobclickAgent.onResume(this);
    }
}
