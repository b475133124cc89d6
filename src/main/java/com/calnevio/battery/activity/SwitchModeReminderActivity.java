/*
 * Shows a reminder that a saved power-saving mode is about to replace the current one, and applies
 * it on confirmation. onCreate reads the trigger type, condition and both mode ids from the intent
 * and loads the two SaverModeBean rows. It then hides every setting row and reveals only those
 * where the target mode differs from the live device setting. Apply marks the current mode unused
 * and the target used, pushes each setting through DeviceSettings and posts a ModeApplyRunnable
 * after 500 ms, while cancel just finishes. A boost-charging switch is stored in the "config"
 * store and reported to analytics.
 */
package com.calnevio.battery.activity;

import android.net.wifi.WifiManager;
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

public class SwitchModeReminderActivity extends BaseActivity implements android.view.View.OnClickListener
{
    /**
     * Trigger description from the intent, shown after the schedule-type label.
     */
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
    /**
     * Set to true by the apply and cancel buttons; nothing in this class sets it back.
     */
    public boolean confirmed;
    /**
     * Seconds of the reminder countdown. It is set to 10 on each intent read, matching the "10s"
     * label written in initViews.
     */
    public int countdownSeconds;
    private View brightnessRow;
    private View timeoutRow;
    private View vibrateRow;
    private View bluetoothRow;
    private LocationInfoBean locationInfo;
    private RelativeLayout switchLayout;
    /**
     * Trigger kind from the intent. A value of 0 labels the condition as a time schedule, and any
     * other value, with a default of 1, labels it as a power schedule.
     */
    private int type;
    private SaverModeBean mode;

    public SwitchModeReminderActivity()
    {
        boostCharging = false;
    }

    /**
     * Turns a screen timeout in seconds into a label with a seconds or minutes suffix, for example
     * 120 gives "2" plus the minute suffix. Values not in the list, such as 45, give an empty
     * string.
     */
    private String formatDuration(int seconds)
    {
        String label = "";
        switch(seconds)
        {
        case 15:
            label = 15 + getString(R.string.activity_savemode_s);
            break;

        case 30:
            label = 30 + getString(R.string.activity_savemode_s);
            break;

        case 60:
            label = 1 + getString(R.string.activity_savemode_min);
            break;

        case 120:
            label = 2 + getString(R.string.activity_savemode_min);
            break;

        case 300:
            label = 5 + getString(R.string.activity_savemode_min);
            break;

        case 600:
            label = 10 + getString(R.string.activity_savemode_min);
            break;

        case 1800:
            label = 30 + getString(R.string.activity_savemode_min);
            break;
        }
        return label;
    }

    /**
     * Replaces the four built-in English mode names with their localized strings and returns any
     * other name unchanged.
     */
    private String translateModeName(String name)
    {
        if(name.equals("Prolong"))
            name = getString(R.string.prolong);
        else
        if(name.equals("General"))
            name = getString(R.string.general);
        else
        if(name.equals("Sleep"))
            name = getString(R.string.sleep);
        else
        if(name.equals("Default Mode"))
            name = getString(R.string.default_mode);
        return name;
    }

    /**
     * Must run before initViews and bindModeInfo, which read type, condition and mode. Missing ids
     * default to 0, and an id with no row leaves mode or currentMode null.
     */
    private void readIntentExtras()
    {
        countdownSeconds = 10;
        type = getIntent().getIntExtra("type", 1);
        condition = getIntent().getStringExtra("condition");
        modeId = getIntent().getLongExtra("mode_id", 0L);
        currentModeId = getIntent().getLongExtra("current_mode_id", 0L);
        mode = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanById(modeId);
        currentMode = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanById(currentModeId);
    }

    /**
     * Every setting row starts hidden. bindModeInfo reveals only the rows whose
     * value would change, so it must run after this method.
     */
    private void initViews()
    {
        ((TextView)findViewById(R.id.tv_type)).setText((type != 0 ? getString(R.string.Schedule_by_power) : getString(R.string.Schedule_by_time)) + ": " + condition);
        brightnessRow = findViewById(R.id.rl_brightness);
        brightnessRow.setVisibility(View.GONE);
        timeoutRow = findViewById(R.id.rl_timeout);
        timeoutRow.setVisibility(View.GONE);
        vibrateRow = findViewById(R.id.rl_vibrate);
        vibrateRow.setVisibility(View.GONE);
        wifiRow = findViewById(R.id.rl_wifi);
        wifiRow.setVisibility(View.GONE);
        mobileRow = findViewById(R.id.rl_mobile);
        mobileRow.setVisibility(View.GONE);
        bluetoothRow = findViewById(R.id.rl_bluetooth);
        bluetoothRow.setVisibility(View.GONE);
        autoSyncRow = findViewById(R.id.rl_aytosys);
        autoSyncRow.setVisibility(View.GONE);
        hapticRow = findViewById(R.id.rl_haptic);
        hapticRow.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_time)).setText("10s");
        // Both buttons and the switch icon route to this activity's onClick, which dispatches on
        // the view id.
        findViewById(R.id.tv_canel).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
        switchButton = (ImageView)findViewById(R.id.img_off_on);
        switchButton.setOnClickListener(this);
        switchLayout = (RelativeLayout)findViewById(R.id.rl_switch_off_on);
        // The boost-charging switch row stays visible only while the flag is off. Once the flag
        // is on, the row is hidden.
        boostCharging = (Boolean)AdSourceParser.getValue(this, "config", "boost_charging", Boolean.class, false);
        if(boostCharging)
        {
            switchButton.setImageResource(R.drawable.setting_on);
            switchLayout.setVisibility(View.GONE);
        } else
        {
            switchButton.setImageResource(R.drawable.setting_off);
            switchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes the activity when the target mode was not found. Otherwise each row is shown only
     * when the mode would change that setting, with text saying whether it will be turned on or
     * off.
     */
    private void bindModeInfo()
    {
        if(mode == null)
        {
            finish();
        } else
        {
            ((TextView)findViewById(R.id.mode_text)).setText(getString(R.string.switch_to) + ": " + translateModeName(mode.modeName));
            // With manual brightness, the current 0–255 level is converted to a percent for
            // comparison. For example, 128 × 100 / 255 = 50, so a mode at 50 % hides the row. A
            // mode lightness of 0 means automatic.
            boolean autoBrightness = DeviceSettings.isAutoBrightness(this);
            int brightness = DeviceSettings.getBrightness(this);
            if(!autoBrightness)
            {
                TextView brightnessText = (TextView)brightnessRow.findViewById(R.id.tv_brightness);
                if(mode.lightness == 0)
                {
                    brightnessRow.setVisibility(View.VISIBLE);
                    brightnessText.setText(R.string.activity_savemode_auto);
                }
                if(mode.lightness != (brightness * 100) / 255)
                {
                    brightnessRow.setVisibility(View.VISIBLE);
                    String text;
                    if(mode.lightness == 0)
                        text = getString(R.string.activity_savemode_auto);
                    else
                        text = mode.lightness + "%";
                    brightnessText.setText(text);
                } else
                {
                    brightnessRow.setVisibility(View.GONE);
                }
            } else
            if(mode.lightness == 0)
            {
                // With automatic brightness already on, the row appears only for a mode with a
                // fixed percent.
                brightnessRow.setVisibility(View.GONE);
            } else
            {
                brightnessRow.setVisibility(View.VISIBLE);
                ((TextView)brightnessRow.findViewById(R.id.tv_brightness)).setText(mode.lightness + "%");
            }
            // The system timeout is in milliseconds while the mode stores seconds, so it is
            // divided by 1000 before comparing.
            if(DeviceSettings.getScreenTimeout(this) / 1000 != mode.timeOut)
            {
                timeoutRow.setVisibility(View.VISIBLE);
                ((TextView)timeoutRow.findViewById(R.id.tv_timeout)).setText(formatDuration(mode.timeOut));
            } else
            {
                timeoutRow.setVisibility(View.GONE);
            }
            boolean vibrateOn = DeviceSettings.isVibrateOn(this);
            if(mode.isVibrate != vibrateOn)
            {
                vibrateRow.setVisibility(View.VISIBLE);
                TextView vibrateText = (TextView)vibrateRow.findViewById(R.id.tv_vibrate);
                // The text states the opposite of the current state: a setting that is on now
                // reads "will be off", and one that is off reads "will be on".
                if(vibrateOn)
                    vibrateText.setText(R.string.activity_savemode_willbeoff);
                if(!vibrateOn)
                    vibrateText.setText(R.string.activity_savemode_willbeon);
            } else
            {
                vibrateRow.setVisibility(View.GONE);
            }
            // A transitional Wi-Fi state, such as enabling, always shows the row.
            int wifiState = DeviceSettings.getWifiState(this);
            if(mode.isWiFi)
            {
                if(wifiState == WifiManager.WIFI_STATE_ENABLED)
                {
                    wifiRow.setVisibility(View.GONE);
                } else
                {
                    wifiRow.setVisibility(View.VISIBLE);
                    ((TextView)wifiRow.findViewById(R.id.tv_wifi)).setText(R.string.activity_savemode_willbeon);
                }
            } else
            if(wifiState == WifiManager.WIFI_STATE_DISABLED)
            {
                wifiRow.setVisibility(View.GONE);
            } else
            {
                wifiRow.setVisibility(View.VISIBLE);
                ((TextView)wifiRow.findViewById(R.id.tv_wifi)).setText(R.string.activity_savemode_willbeoff);
            }
            // Mobile data is checked and shown only on KitKat and below; on later releases the row
            // stays hidden.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            {
                mobileRow.setVisibility(View.GONE);
            } else
            {
                boolean mobileDataOn = DeviceSettings.isMobileDataOn(this, null);
                if(mode.isMobileData != mobileDataOn)
                {
                    mobileRow.setVisibility(View.VISIBLE);
                    TextView mobileText = (TextView)mobileRow.findViewById(R.id.tv_mobile);
                    if(mobileDataOn)
                        mobileText.setText(R.string.activity_savemode_willbeoff);
                    if(!mobileDataOn)
                        mobileText.setText(R.string.activity_savemode_willbeon);
                } else
                {
                    mobileRow.setVisibility(View.GONE);
                }
            }
            boolean bluetoothOn = DeviceSettings.isBluetoothOn();
            if(bluetoothOn != mode.isBluetooth)
            {
                bluetoothRow.setVisibility(View.VISIBLE);
                TextView bluetoothText = (TextView)bluetoothRow.findViewById(R.id.tv_bluetooth);
                String text;
                if(bluetoothOn)
                    text = getString(R.string.activity_savemode_willbeoff);
                else
                    text = getString(R.string.activity_savemode_willbeon);
                bluetoothText.setText(text);
            } else
            {
                bluetoothRow.setVisibility(View.GONE);
            }
            boolean syncOn = DeviceSettings.isSyncOn(this);
            if(syncOn != mode.isAutoSync)
            {
                autoSyncRow.setVisibility(View.VISIBLE);
                TextView syncText = (TextView)autoSyncRow.findViewById(R.id.tv_aytosys);
                String text;
                if(syncOn)
                    text = getString(R.string.activity_savemode_willbeoff);
                else
                    text = getString(R.string.activity_savemode_willbeon);
                syncText.setText(text);
            } else
            {
                autoSyncRow.setVisibility(View.GONE);
            }
            // The haptic row is hidden whatever the mode holds.
            hapticRow.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the switch and applies the target mode's settings. Any failure, including a null
     * target mode, is caught and printed. The ModeApplyRunnable is still posted 500 ms later on a
     * Handler bound to the calling thread's looper.
     */
    public void applyMode()
    {
        try
        {
            // currentMode is null when no current id was passed or no row matched it; then only
            // the target is written.
            if(currentMode != null)
            {
                currentMode.isUsed = false;
                OrmDBHelper.getHelper().getSaverModeBeanDao().insert(currentMode);
            }
            mode.isUsed = true;
            OrmDBHelper.getHelper().getSaverModeBeanDao().insert(mode);
            // Lightness 0 selects automatic brightness. Otherwise the percent is scaled back to
            // 0–255, for example 50 % gives 255 × 50 / 100 = 127.
            if(mode.lightness == 0)
            {
                DeviceSettings.enableAutoBrightness(this);
            } else
            {
                DeviceSettings.disableAutoBrightness(this);
                int brightness = (255 * mode.lightness) / 100;
                DeviceSettings.setBrightness(this, brightness);
            }
            // The mode stores the timeout in seconds, and the system setting takes milliseconds,
            // so 30 becomes 30000.
            DeviceSettings.setScreenTimeout(this, mode.timeOut * 1000);
            // The ring stays on only when the ringer is not silent.
            boolean ringOn = !DeviceSettings.isRingerSilent(this);
            DeviceSettings.setVibrate(this, mode.isVibrate, ringOn);
            DeviceSettings.setWifiOn(this, mode.isWiFi);
            // Mobile data is switched only on KitKat and below, the same range in which
            // bindModeInfo shows its row.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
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
        HashMap<String, String> hashmap;
        switch(view.getId())
        {
        default:
            break;

        // Apply and cancel both set confirmed before acting. Apply also runs applyMode, while
        // cancel only finishes.
        case R.id.tv_apply:
            confirmed = true;
            applyMode();
            break;

        case R.id.tv_canel:
            confirmed = true;
            finish();
            break;

        case R.id.img_off_on:
            // Toggles the stored boost-charging flag and its icon, then logs an analytics event
            // with the country and the new value. locationInfo is set in onCreate, which runs
            // before any click.
            boostCharging = !boostCharging;
            if(boostCharging)
                switchButton.setImageResource(R.drawable.setting_on);
            else
                switchButton.setImageResource(R.drawable.setting_off);
            AdSourceParser.putValue(this, "config", "boost_charging", boostCharging);
            hashmap = new HashMap<String, String>();
            hashmap.put("country", locationInfo.getCountry());
            hashmap.put("boost_charging", String.valueOf(boostCharging));
            MobclickAgent.onEvent(this, "entry_switch_mode_reminder_activity_onoff_count", hashmap);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_schedule_remind);
        // Intent data is read first, then all rows are hidden, then the changed ones are revealed.
        // bindModeInfo may call finish, yet onCreate still goes on to log the entry event.
        readIntentExtras();
        initViews();
        bindModeInfo();
        locationInfo = new LocationInfoBean(this);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_switch_mode_reminder_activity_count", hashmap);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Page tracking uses the same name as in onResume, so each visit is recorded as one start
        // and end pair.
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
