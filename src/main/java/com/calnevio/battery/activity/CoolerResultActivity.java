/*
 * Shows the result screen after a cooling run. In onCreate a snow animation starts, and an alpha
 * animator fades in the cool-result layout over the last two thirds of the snow's duration. The
 * activity is that animator's listener: on start it fills in the temperature-drop text, on end it
 * posts a reveal step after 200 ms, and on cancel it finishes. Ad handling reads an ordered list
 * of source names from the database, falling back to a two-name default, and showAdSource
 * throttles each source by its own last-shown time. layoutAdView sets bottomOffset for
 * animateSlideUp, and once animateSlideUp sets isAnimating, layoutAdView does nothing.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.battery.binder.IBatteryService;
import com.calnevio.battery.bean.AdStrategyBean;
import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.ChargeTimeCalculator;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.view.SnowAnimListener;
import com.calnevio.battery.view.SnowDownView;
import com.doctor.power.saver.battery.R;

import java.util.ArrayList;
import java.util.List;

public class CoolerResultActivity extends BaseActivity implements Animator.AnimatorListener, View.OnClickListener, SnowAnimListener {

    View resultView;
    View adView;
    private BatApplication batApplication;
    View resultInfoLayout;

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, whatever animation or ad is still running.
        finish();
    }

    private List pendingList = null;
    private int unusedCounter = 0;
    /**
     * Set by animateSlideUp; once true, layoutAdView returns early so the ad view is not
     * repositioned during the slide.
     */
    private boolean isAnimating = false;
    boolean resultShown = false;

    private void layoutAdView() {
        // The ad view is placed only before the slide-up starts, because animateSlideUp reads
        // bottomOffset as its starting distance.
        if (isAnimating) {
            return;
        }
        adView.setVisibility(View.VISIBLE);
        // A zero-duration scale to 0 collapses the info layout at once, so animateInfoIn can later
        // grow it from nothing to full size.
        resultInfoLayout.animate().setListener(null).scaleX(0).scaleY(0).setStartDelay(0).setDuration(0).start();
        resultInfoLayout.setVisibility(View.GONE);

        // bottomOffset first holds the height kept for the ad and is then turned into a
        // translation; the full-width case uses a fixed 296 dp.
        if (isFullWidthAd) {
            bottomOffset = ChargeTimeCalculator.dpToPx(CoolerResultActivity.this, 296);
        } else {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int padding = ChargeTimeCalculator.dpToPx(this, 8);
            // Scales the width left after two 8 dp paddings by 628/1200 and adds 152 dp. For
            // example, with a 1080 px screen and dpToPx giving 24 and 456: (1080 - 48) * 628 /
            // 1200 = 540 in integer math, plus 456 = 996.
            bottomOffset = (screenWidth - padding - padding) * 628 / 1200 + ChargeTimeCalculator.dpToPx(this, 152);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Turns the reserved height into a downward shift; with a 1920 px tall screen and 996
        // reserved, the view moves down by 924 px.
        bottomOffset = dm.heightPixels - bottomOffset;
        // move the ad view down so that only its bottom part stays on screen
        adView.animate().translationY(bottomOffset).setDuration(0).start();
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Written by layoutAdView and read by animateSlideUp; it stays 0 until layoutAdView has run.
     */
    private float bottomOffset = 0;

    private String fromSource = "";


    private IBatteryService batteryService = null;
    /**
     * Starts at 0 and is reset in onCreate, so the first facebook request on a new screen always
     * passes the 10-minute check.
     */
    private long lastFbAdTime = 0;
    private boolean isFullWidthAd = false;
    private int adIndex = 0;
    private long lastAdmobTime = 0;

    private void showAdSource(final int index) {
        try {
            // An index past the end of the list shows nothing; any exception in the choice below
            // is swallowed, so a failed ad call never reaches the activity.
            if (index >= adSources.size()) {
                return;
            }
            String source = "facebook";
            try {
                // If the entry is not a String, the cast fails and the "facebook" default above is
                // used.
                source = (String) adSources.get(index);
            } catch (Exception e) {

            }

            if ("facebook".equalsIgnoreCase(source)) {
                // A facebook ad is shown at most once every 10 minutes (600000 ms); the time is
                // recorded only when it is actually shown.
                if (System.currentTimeMillis() - lastFbAdTime > 10 * 60 * 1000) {
                    showFacebookAd();
                    lastFbAdTime = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(source)) {
                // The admob path, which toggles the fallback layout, is throttled separately to
                // once every 2 minutes.
                if (System.currentTimeMillis() - lastAdmobTime > 2 * 60 * 1000) {
                    toggleFallbackAd();
                    lastAdmobTime = System.currentTimeMillis();
                }
            } else if ("ziyou".equalsIgnoreCase(source)) {
                // Both "ziyou" and "none" mean no ad: both ad areas are hidden.
                hideAdViews();
            } else if ("none".equalsIgnoreCase(source)) {
                hideAdViews();
            } else {
                // Any unrecognised source name is treated like "facebook", with the same 10-minute
                // throttle.
                if (System.currentTimeMillis() - lastFbAdTime > 10 * 60 * 1000) {
                    showFacebookAd();
                    lastFbAdTime = System.currentTimeMillis();
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * The first result picks directly: success shows the facebook ad, failure the fallback. Every
     * later result restarts from the first configured source. beforeTime is not read.
     */
    private void handleAdResult(final boolean isSuccess, final boolean beforeTime) {
        if (0 == adLoadCount) {
            adLoadCount++;
            if (isSuccess) {
                showFacebookAd();
            } else {
                toggleFallbackAd();
            }
        } else {
            adIndex = 0;
            showAdSource(adIndex);
        }
    }

    final void animateSlideUp() {
        this.isAnimating = true;
        // Animates integers from the result view's bottom minus bottomOffset up to its top. For
        // example, with bottom 1800, top 200 and offset 924, the values run from 876 to 200 over
        // 800 ms after a 100 ms delay.
        final ValueAnimator slideAnimator = ValueAnimator.ofInt(new int[]{resultView.getBottom() - ((int) this.bottomOffset), resultView.getTop()});
        slideAnimator.setDuration(800);
        slideAnimator.addUpdateListener(new ResultSlideUpdateListener(this));
        slideAnimator.addListener(new ResultAnimationEndListener(this));
        slideAnimator.setStartDelay(100);
        slideAnimator.start();
    }

    private static final int TIME_FOR_COOL_INFO_FADE_OUT = 200;
    private static final int TIME_FOR_RESULT_PULLDOWN = 200;
    private static final int TIME_FOR_RESULT_INFO_SCALE_UP = 500;
    private static final int TIME_FOR_RESULT_INFO_SCALE_UP_DELAY = 400;

    final void animateInfoIn() {
        // Grows the info layout from the zero scale set in layoutAdView to full size over 500 ms,
        // starting 400 ms later.
        this.resultInfoLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(TIME_FOR_RESULT_INFO_SCALE_UP).setStartDelay(TIME_FOR_RESULT_INFO_SCALE_UP_DELAY).setListener(new ScaleAnimListener(this)).start();
    }


    final void animateCoolLayoutOut() {
        // Runs from 0 to the negative height of the cool-result layout; with top 300 and bottom
        // 700 the values go from 0 to -400 over 200 ms.
        final ValueAnimator fadeAnimator = ValueAnimator.ofInt(new int[]{0, coolResultLayout.getTop() - coolResultLayout.getBottom()});
        fadeAnimator.setDuration(TIME_FOR_COOL_INFO_FADE_OUT);

        fadeAnimator.addListener(new ResultAnimationListener(this, this));
        fadeAnimator.start();
    }

    final void animateOvershoot() {
        // OvershootInterpolator with tension 5 pushes the values past 45 before they settle back
        // at 45, which gives a bounce over the 200 ms.
        final ValueAnimator overshootAnimator = ValueAnimator.ofInt(new int[]{0, 45});
        overshootAnimator.setDuration(TIME_FOR_RESULT_PULLDOWN);
        overshootAnimator.setInterpolator(new OvershootInterpolator(5.0f));
        overshootAnimator.addUpdateListener(new ResultValueUpdateListener(this,this));
        overshootAnimator.addListener(new ResultPulseAnimationListener(this,this));
        overshootAnimator.start();
    }

    private LinearLayout adContainer;
    private LocationInfoBean locationInfo;
    private LinearLayout nativeAdView;
    private int adLoadCount;
    /**
     * Ordered source names from loadAdStrategy; after it returns, the list is never null or empty.
     */
    private ArrayList adSources;
    private FrameLayout fallbackAdLayout;

    private void setupExtras() {
    }

    private void initNativeAdView() {
        adContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        adContainer.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to adContainer and returns the root,
        // so nativeAdView refers to adContainer itself.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.facebook_result_native_ads, adContainer);
    }

    private void initAds() {
        // The strategy must load before any ad is requested, because showAdSource indexes
        // adSources.
        loadAdStrategy();
        initNativeAdView();
        loadFacebookAd();
    }

    private void loadFacebookAd() {


    }

    private void showFacebookAd() {


    }

    private void loadAdStrategy() {
        try {
            // Asks the database for the ad entries at priority 5 and maps each stored adSource
            // through AdSourceParser.parseSource into a name.
            ArrayList adList = OrmDBHelper.getHelper().getAdStrategyBeanDao().getAdListByPriority(5);
            if (adList != null) {

                ArrayList adSources = new ArrayList();
                for (int i = 0; i < adList.size(); i++) {
                    adSources.add(AdSourceParser.parseSource(((AdStrategyBean) adList.get(i)).adSource));
                }
                if (adSources != null && adSources.size() > 0) {
                    // The field is replaced only when the parsed list has entries, so an empty
                    // database result leaves it for the default below.
                    this.adSources = adSources;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a failure too: when nothing usable was loaded, the order becomes "facebook"
        // then "admob".
        if (null == adSources || adSources.size() == 0) {
            adSources = new ArrayList();
            adSources.add("facebook");
            adSources.add("admob");
        }
    }

    private TextView dropTempText;
    private TextView descriptionText;
    private long saveTime;
    private View titleLayout;
    private View coolResultLayout;
    private String buildTempDropText() {
        //降温
        long nowTime = System.currentTimeMillis();
        AdSourceParser.formatTime(nowTime);
        // Reads the last stored viewing time from the "config" store, with 0 meaning never viewed.
        long scanPhoneFormatTime = (Long)AdSourceParser.getValue(CoolerResultActivity.this, "config", "scan_phone_time" , Long.class, 0);
        // On the first view, the current time is stored and a drop value is still computed below.
        if(scanPhoneFormatTime == 0){
            AdSourceParser.putValue(CoolerResultActivity.this, "config", "scan_phone_time" , nowTime);
        }else{
            AdSourceParser.formatTime(scanPhoneFormatTime);
            //如果是5分钟内连续查看，显示正在降温中。
            if(nowTime - scanPhoneFormatTime < 5 * 60 * 1000){
                return "Cooling... ";
            }else{
                // The stored time moves forward only when the 5-minute window has passed, so
                // repeated views within it keep showing "Cooling... ".
                AdSourceParser.putValue(CoolerResultActivity.this, "config", "scan_phone_time" , nowTime);
            }
        }
        String returnStr = "Dropped 0.4"+ '\u00B0' +"C";
        try {
            final String time = String.valueOf(nowTime);
            int len = time.length();
            // Uses the last digit of the current time in milliseconds as the tenths of a degree; a
            // time ending in 7 gives "Dropped 0.7°C".
            char last = len > 0 ? time.charAt(len - 1) : '4';
            int dropTemp = Integer.valueOf(String.valueOf(last));
            // A last digit of 0 falls outside 1 to 9 and is replaced by 4, giving "Dropped 0.4°C".
            if(dropTemp > 9 || dropTemp < 1){
                dropTemp = 4;
            }
            returnStr = "Dropped 0." + dropTemp + '\u00B0' + "C";
        } catch (Exception e) {

        }
        return returnStr;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancelling the fade-in ends the screen; onDestroy cancels a running fade, which also
        // reaches this method.
        finish();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the fade-in ends, waits 200 ms and then runs ResultRevealRunnable on the main
        // thread.
        new Handler().postDelayed(new ResultRevealRunnable(this), 200);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The layout is made visible when the fade begins, while its alpha is still at the start
        // value of 0.
        coolResultLayout.setVisibility(View.VISIBLE);
        this.dropTempText.setText(buildTempDropText());
        // The description copies whatever text was just set, including the "Cooling... " case.
        descriptionText.setText(this.dropTempText.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title:
                finish();
                break;
        }
    }

    private SnowDownView snowView = null;
    private ObjectAnimator alphaAnimator = null;
    private float startAlpha = 0f;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationInfo = new LocationInfoBean(this);
        // When the intent does not come from "consump_app", a broadcast with action
        // "action_remove_optimizable" is sent.
        fromSource = getIntent().getStringExtra("from");
        if (!"consump_app".equals(fromSource)) {
            sendBroadcast(new Intent("action_remove_optimizable"));
        }

        lastFbAdTime = 0;
        isAnimating = false;
        resultShown = false;
        batApplication = (BatApplication) getApplication();
        setContentView(R.layout.activity_cooler_result);
        adLoadCount = 0;
        // Ads are set up before the result views are looked up; initNativeAdView finds its own
        // container.
        initAds();
        setupExtras();

        resultInfoLayout = findViewById(R.id.result_info_layout);
        resultView = findViewById(R.id.result_view);
        dropTempText = (TextView) findViewById(R.id.tv_drop_temp);
        adView = findViewById(R.id.ad_view);
        descriptionText = (TextView) findViewById(R.id.description_text);
        // The "save_time" extra is divided by 1000 with integer division; 90500 becomes 90, and a
        // missing extra gives 0.
        saveTime = getIntent().getLongExtra("save_time", 0)/1000l;

        titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);

        snowView = (SnowDownView) findViewById(R.id.snow_scene);

        coolResultLayout = findViewById(R.id.cool_result_layout);
        startAlpha = 0f;
        alphaAnimator = ObjectAnimator.ofFloat(coolResultLayout, "alpha", startAlpha,1f);
        // The snow's duration drives the fade: for 3000 ms the fade waits 1000 ms and then runs
        // for 2000 ms.
        long snowDropTime = snowView.getAnimationDuration();
        // Registering the activity as listener is what ties fade start, end and cancel to the
        // text, reveal and finish steps above.
        alphaAnimator.addListener(this);
        // start the snow drop once
        if (!snowView.started) {
            snowView.started = true;
            snowView.resetDrop = true;
            snowView.invalidate();
        }
        alphaAnimator.setStartDelay(snowDropTime / 3);
        alphaAnimator.setDuration(snowDropTime * 2 / 3);
        alphaAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The snow bitmap is recycled here and cannot be drawn after this.
        snowView.snowBitmap.recycle();
        if(alphaAnimator.isRunning()){
            alphaAnimator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end and pause calls pair with the page-start and resume calls in onResume for the
        // analytics agent.
        com.umeng.analytics.MobclickAgent.onPageEnd("CoolerResultActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("CoolerResultActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    public Long getTotalSaveTime(){
        // Reads a total from a private preferences file, returning 0 when nothing has been stored.
        SharedPreferences sharedPreferences = getSharedPreferences("total_save_time_sf", MODE_PRIVATE);
        return sharedPreferences.getLong("total_save_time", 0L);
    }
    private void toggleFallbackAd() {

        // Acts only while the fallback is not yet visible. If the native container is showing, the
        // fallback stays hidden and the ad is placed at normal size; otherwise the fallback is
        // shown at full width. Either way the ad view is then positioned.
        if (fallbackAdLayout.getVisibility() != View.VISIBLE) {
            isFullWidthAd = true;
            if (adContainer.getVisibility() == View.VISIBLE) {
                fallbackAdLayout.setVisibility(View.GONE);
                isFullWidthAd = false;
            } else {
                fallbackAdLayout.setVisibility(View.VISIBLE);
            }
            layoutAdView();
        }
    }

    private void hideAdViews() {
        // Both views are null-checked, so this can be called before they have been looked up.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (fallbackAdLayout != null) {
            fallbackAdLayout.setVisibility(View.GONE);
        }
    }
}
