/*
 * Shows live charging progress and highlights one of three charging stages, with a battery
 * receiver attached from onResume to onPause. initViews must run after setContentView; it gives
 * the continuous and trickle stage views their own text and icons, then clears every highlight
 * with index -1. The ad area is set up only on screens at least 320 px wide, using the same
 * source-name list and per-source throttle as the cooler result screen but at priority 4.
 * showFallbackAd and hideAdViews swap between the ad layouts and the three spacer views, so
 * exactly one of the two groups is visible after either call.
 */
package com.calnevio.battery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevio.battery.bean.AdStrategyBean;
import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.view.ChargingProgressBar;
import com.calnevio.battery.view.StarTwinkleView;
import com.doctor.power.saver.battery.R;

import java.util.ArrayList;

public class HealthChargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registered in onResume and unregistered in onPause; both must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver batteryReceiver = new HealthChargeReceiver(this);
    /**
     * 充电百分比进取条
     */
    ChargingProgressBar chargeProgressBar;
    /**
     * 充电百分比
     */
    TextView powerPercentText;
    /**
     * 距离充满时间(默认显示电量百分比)
     */
    TextView remainTimeText;
    /**
     * 充电百分比布局
     */
    LinearLayout timeLayout;
    /**
     * 充电百分比小时
     */
    TextView hourText;
    /**
     * 充电百分比小时 英文显示
     */
    TextView hourNameText;
    /**
     * 充电百分比分钟
     */
    TextView minuteText;
    /**
     * 拔掉充电器恢复待机
     */
    TextView chargeCompleteText;
    /**
     * 充电器已接上
     */
    TextView chargePluggedText;
    /**
     * Healthy charging mode introduction text.
     */
    private RelativeLayout healthIntroLayout;
    private TextView chargeMoreText;
    /**
     * 三种充电模式
     */
    private View speedStepView, continuesStepView, trickleStepView;
    private StarTwinkleView speedTwinkle, continuesTwinkle, trickleTwinkle;
    /**
     * 返回按钮
     */
    private LinearLayout titleLayout;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 广告
     */
    private LinearLayout fbAdLayout;
    private LinearLayout fbAdContent;
    private View spaceView1, spaceView2, spaceView3;
    private ArrayList adSources;

    private void initViews() {
        //title
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        chargeProgressBar = (ChargingProgressBar) findViewById(R.id.charge_progress_bar);
        powerPercentText = (TextView) findViewById(R.id.tv_power_percent);
        remainTimeText = (TextView) findViewById(R.id.tv_remaind_time);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        hourText = (TextView) findViewById(R.id.tv_time_hour);
        hourNameText = (TextView) findViewById(R.id.tv_time_hour_name);
        minuteText = (TextView) findViewById(R.id.tv_time_minute);
        chargeCompleteText = (TextView) findViewById(R.id.tv_charge_complete);
        chargePluggedText = (TextView) findViewById(R.id.tv_charge_pluged);
        healthIntroLayout = (RelativeLayout) findViewById(R.id.rl_health_introduction);
        chargeMoreText = (TextView) findViewById(R.id.tv_charge_more);
        // The string resource holds HTML, so it is parsed into styled text before display.
        chargeMoreText.setText(Html.fromHtml(getString(R.string.health_charge_more)));
        // All three stage views are built from the same included layout, so they share child ids
        // and each is searched separately.
        speedStepView = findViewById(R.id.include_charge_step_speed);
        continuesStepView = findViewById(R.id.include_charge_step_continues);
        trickleStepView = findViewById(R.id.include_charge_step_trickle);
        ((TextView) continuesStepView.findViewById(R.id.text_charge_mode_des))
                .setText(R.string.activity_charge_mode_continuous);
        continuesStepView.findViewById(R.id.view_mode_charge_icon).setBackgroundResource(
                R.drawable.continuous_icon);
        ((TextView) trickleStepView.findViewById(R.id.text_charge_mode_des))
                .setText(R.string.activity_charge_mode_trickle);
        trickleStepView.findViewById(R.id.view_mode_charge_icon).setBackgroundResource(
                R.drawable.trickle_icon);
        // Only the trickle stage hides its indicator, since it is the last of the three.
        trickleStepView.findViewById(R.id.view_mode_charge_indicator).setVisibility(View.GONE);
        speedTwinkle = (StarTwinkleView) speedStepView.findViewById(R.id.include_TwinkleRound);
        continuesTwinkle = (StarTwinkleView) continuesStepView.findViewById(R.id.include_TwinkleRound);
        trickleTwinkle = (StarTwinkleView) trickleStepView.findViewById(R.id.include_TwinkleRound);
        spaceView1 = findViewById(R.id.view_space_1);
        spaceView2 = findViewById(R.id.view_space_2);
        spaceView3 = findViewById(R.id.view_space_3);
        titleLayout.setOnClickListener(this);
        // Starts with no stage highlighted and every twinkle stopped.
        updateChargeModeColors(-1);
    }

    /**
     * Index 0, 1 or 2 highlights the speed, continuous or trickle stage: its text turns whitesmoke
     * and its twinkle starts, while the other two are dimmed and stopped. -1 dims all three, and
     * any other value changes nothing.
     */
    final void updateChargeModeColors(int index) {
        TextView speedText = (TextView) speedStepView.findViewById(R.id.text_charge_mode_des);
        TextView continuesText = (TextView) continuesStepView.findViewById(R.id.text_charge_mode_des);
        TextView trickleText = (TextView) trickleStepView.findViewById(R.id.text_charge_mode_des);
        switch (index) {
            case -1:
                speedText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                continuesText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                trickleText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                speedTwinkle.stopTwinkle();
                continuesTwinkle.stopTwinkle();
                trickleTwinkle.stopTwinkle();
                break;
            case 0:
                speedText.setTextColor(this.getResources().getColor(R.color.whitesmoke));
                continuesText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                trickleText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                speedTwinkle.startTwinkle();
                continuesTwinkle.stopTwinkle();
                trickleTwinkle.stopTwinkle();
                break;
            case 1:
                speedText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                continuesText.setTextColor(this.getResources().getColor(R.color.whitesmoke));
                trickleText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                speedTwinkle.stopTwinkle();
                continuesTwinkle.startTwinkle();
                trickleTwinkle.stopTwinkle();
                break;
            case 2:
                speedText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                continuesText.setTextColor(this.getResources().getColor(R.color.charging_font_color));
                trickleText.setTextColor(this.getResources().getColor(R.color.whitesmoke));
                speedTwinkle.stopTwinkle();
                continuesTwinkle.stopTwinkle();
                trickleTwinkle.startTwinkle();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                break;
        }
    }

    /**
     * The first result picks directly between the facebook ad and the fallback; every later result
     * restarts from the first configured source. beforeTime is not read.
     */
    private void handleAdResult(final boolean isSuccess, final boolean beforeTime) {
        if (0 == adLoadCount) {
            adLoadCount++;
            if (isSuccess) {
                showFacebookAd();
            } else {
                showFallbackAd();
            }
        } else {
            adIndex = 0;
            showAdSource(adIndex);
        }
    }

    /**
     * These intervals are 600000 ms and 120000 ms. They fit in an int, and the comparisons below
     * widen them to long.
     */
    private static final int MIN_FB_AD_REFRESH_INTERVAL = 1000 * 60 * 10;
    private static final int MIN_ADMOB_AD_REFRESH_INTERVAL = 1000 * 60 * 2;
    private long lastFbAdTime = 0;
    private long lastAdmobTime = 0;
    private int adIndex = 0;

    private void showAdSource(final int index) {
        try {
            // An index past the end shows nothing, and every exception below is swallowed.
            if (index >= adSources.size()) {
                return;
            }
            String source = "facebook";
            try {
                // A non-String entry makes the cast fail, and the "facebook" default is used.
                source = (String) adSources.get(index);
            } catch (Exception e) {

            }
            if ("facebook".equalsIgnoreCase(source)) {
                // The time is recorded only when an ad is actually shown, so a skipped call does
                // not extend the wait.
                if (System.currentTimeMillis() - lastFbAdTime > MIN_FB_AD_REFRESH_INTERVAL) {
                    showFacebookAd();
                    lastFbAdTime = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(source)) {
                if (System.currentTimeMillis() - lastAdmobTime > MIN_ADMOB_AD_REFRESH_INTERVAL) {
                    showFallbackAd();
                    lastAdmobTime = System.currentTimeMillis();
                }
            } else if ("ziyou".equalsIgnoreCase(source)) {
                // Both "ziyou" and "none" hide the ads and bring the spacers back.
                hideAdViews();
            } else if ("none".equalsIgnoreCase(source)) {
                hideAdViews();
            } else {
                // Unrecognised names are handled like "facebook".
                if (System.currentTimeMillis() - lastFbAdTime > MIN_FB_AD_REFRESH_INTERVAL) {
                    showFacebookAd();
                    lastFbAdTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
        }
    }

    private int adLoadCount;
    private LocationInfoBean locationInfo;
    private FrameLayout fallbackAdLayout;

    private void initAds() {
        // The strategy is loaded first, because showAdSource reads adSources.
        loadAdStrategy();
        initFbAdView();
        setupExtras();
    }

    private void initFbAdView() {
        fbAdLayout = (LinearLayout) findViewById(R.id.ll_fb_ads);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches to fbAdLayout and returns it, so fbAdContent is the
        // same view as fbAdLayout.
        fbAdContent = (LinearLayout) inflater.inflate(R.layout.facebook_health_charge_native_ads, fbAdLayout);
    }

    private void setupExtras() {
    }

    private void loadAdStrategy() {
        try {
            // Reads the priority-4 entries, where the cooler result screen reads priority 5, and
            // parses each one into a source name.
            ArrayList adList = OrmDBHelper.getHelper().getAdStrategyBeanDao().getAdListByPriority(4);
            if (adList != null) {

                ArrayList adSources = new ArrayList();
                for (int i = 0; i < adList.size(); i++) {
                    adSources.add(AdSourceParser.parseSource(((AdStrategyBean) adList.get(i)).adSource));
                }
                if (adSources != null && adSources.size() > 0) {
                    this.adSources = adSources;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When loading failed or produced nothing, the default order "facebook", "admob" is used,
        // so the list is never empty afterwards.
        if (null == adSources || adSources.size() == 0) {
            adSources = new ArrayList();
            adSources.add("facebook");
            adSources.add("admob");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_charge);
        locationInfo = new LocationInfoBean(this);
        initViews();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        // On screens narrower than 320 px (for example 240 px) the ad area is hidden, and neither
        // initAds nor initExtras runs.
        if (screenWidth < 320) {
            findViewById(R.id.ll_fb_ads).setVisibility(View.GONE);
        } else {
            initAds();
        }
        // Reset after initAds, so the next ad result is handled as the first one.
        adLoadCount = 0;
        if (screenWidth >= 320) {
            initExtras();
        }
    }

    private void initExtras() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("HealthChargeActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("HealthChargeActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
        IntentFilter intentFilter = new IntentFilter();
        // Battery-changed is a sticky broadcast, so the receiver gets the last battery state as
        // soon as it is registered.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The trickle countdown's minutes and its end, which HealthChargeReceiver shows.
        intentFilter.addAction("update_countdown_action");
        intentFilter.addAction("stop_trickle_action");
        registerReceiver(batteryReceiver, intentFilter);
    }

    private void showFacebookAd() {


    }

    private void showFallbackAd() {

        // Acts only when the fallback layout exists and is not yet visible. It hides the facebook
        // layout and all three spacers so the fallback takes their place.
        if (fallbackAdLayout != null && fallbackAdLayout.getVisibility() != View.VISIBLE) {
            if (fbAdLayout != null) {
                fbAdLayout.setVisibility(View.GONE);
            }
            spaceView1.setVisibility(View.GONE);
            spaceView2.setVisibility(View.GONE);
            spaceView3.setVisibility(View.GONE);
            fallbackAdLayout.setVisibility(View.VISIBLE);

        }
    }

    private void hideAdViews() {
        // Each ad view is null-checked, because on narrow screens initAds never ran.
        if (fbAdLayout != null) {
            fbAdLayout.setVisibility(View.GONE);
        }
        if (fallbackAdLayout != null) {
            fallbackAdLayout.setVisibility(View.GONE);
        }
        // Only spacers that are GONE are restored; a spacer set to INVISIBLE elsewhere stays
        // invisible.
        if (spaceView1.getVisibility() == View.GONE) {
            spaceView1.setVisibility(View.VISIBLE);
        }
        if (spaceView2.getVisibility() == View.GONE) {
            spaceView2.setVisibility(View.VISIBLE);
        }
        if (spaceView3.getVisibility() == View.GONE) {
            spaceView3.setVisibility(View.VISIBLE);
        }
    }
}
