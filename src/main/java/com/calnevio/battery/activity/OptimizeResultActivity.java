/*
 * Shows the result screen after a battery optimization. It shows the seconds saved by this run and
 * a running total kept in shared preferences, with an ad area placed below the result. onCreate
 * reads the extras, builds the ad source list and finds the views, then updates the totals and the
 * saved-time panel before posting the reveal 400 ms later. Ad requests go through showAd and
 * loadAdSource, which pick a name from the ordered adSources list and limit how often each source
 * repeats by its last load time. layoutAdView sizes the ad area and moves it down the screen, and
 * the slide and scale methods run the result animations with listener classes that receive this
 * activity.
 */
package com.calnevio.battery.activity;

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
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.battery.bean.AdStrategyBean;
import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.binder.IBatteryService;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.ChargeTimeCalculator;
import com.calnevio.battery.database.OrmDBHelper;
import com.doctor.power.saver.battery.R;

import java.util.ArrayList;
import java.util.List;

public class OptimizeResultActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout nativeAdContainer, nativeAdView;
    private FrameLayout admobContainer;
    private List pendingAds = null;
    private int adIndex = 0;
    /**
     * Found in onCreate; the animation and layout methods read their positions and sizes, so they
     * must not run before that.
     */
    View resultInfoLayout, resultView, adView, flickerView, rotationView, twinkleView;
    private View layoutDone;
    /**
     * Set while the result view slides; layoutAdView returns early while it is true, so the ad
     * area is not moved during a running slide.
     */
    private boolean isResultAnimating = false;
    boolean isLoaded = false;
    /**
     * Zero until the first showAd call, which picks a source from the region flag alone; later
     * calls go through adSources instead.
     */
    private int adLoadCount;
    /**
     * Holds the ad area height in pixels until layoutAdView replaces it with screen height minus
     * that height, the offset used to move adView down and to start slideResultView.
     */
    private float adHeight = 0;
    private String fromSource = "";
    private TextView currentCleanSize;
    private TextView secondPanelText;
    /**
     * Seconds saved by this run, from the "save_time" extra in milliseconds divided by 1000.
     */
    private long saveTime;
    private BatApplication app;
    private TextView descriptionText;
    private LocationInfoBean location;
    private View llTitle;
    /**
     * Ordered ad source names; loadAdSourceList fills it and falls back to two default entries
     * when the database gives none.
     */
    private ArrayList adSources;
    private IBatteryService batteryService = null;
    /**
     * Together with admobLoadTime, holds the last load time in milliseconds for each throttled
     * source; starting at 0 lets the first request pass, since the gap from 0 exceeds either
     * limit.
     */
    private long facebookLoadTime = 0;
    /**
     * True when showAdmobAd shows its container, which makes layoutAdView use a fixed 296 dp ad
     * height instead of the width-based one.
     */
    private boolean isAdForced = false;
    private int adCursor = 0;
    private long admobLoadTime = 0;

    /**
     * Returns val as decimal text, e.g. 5 gives "5" and 12 gives "12"; formatDuration uses it for
     * hour and minute counts.
     */
    public static String padTwoDigits(long val) {
        if (val >= 0 && val < 10) {
            return "" + val;
        } else {
            return val + "";
        }
    }

    /**
     * Loads the source at index in adSources; an index past the end does nothing, and any
     * exception is swallowed, so a failing source never reaches the caller.
     */
    private void loadAdSource(int index) {
        try {
            if (index >= adSources.size()) {
                return;
            }

            // Default used if the entry cannot be read as a String.
            String source = "facebook";
            try {
                source = (String) adSources.get(index);
            } catch (Exception e) {

            }

            if ("facebook".equalsIgnoreCase(source)) {
                long interval = System.currentTimeMillis() - facebookLoadTime;
                // 3600000 / 6 ms is 10 minutes, so this source shows at most once per 10 minutes;
                // the time is stamped only when it actually shows.
                if (interval > 3600000 / 6) {
                    showFacebookAd();
                    facebookLoadTime = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(source)) {
                long interval = System.currentTimeMillis() - admobLoadTime;
                // 120000 ms limits this source to once per 2 minutes.
                if (interval > 120000) {
                    showAdmobAd();
                    admobLoadTime = System.currentTimeMillis();
                }
            } else if ("ziyou".equalsIgnoreCase(source)) {
                // This name and "none" only hide both ad containers rather than loading anything.
                hideAdContainers();
            } else if ("none".equalsIgnoreCase(source)) {
                hideAdContainers();
            } else {
                // Any unrecognised name is handled like the first branch, with the same 10-minute
                // limit.
                long interval = System.currentTimeMillis() - facebookLoadTime;
                if (interval > 3600000 / 6) {
                    showFacebookAd();
                    facebookLoadTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The first call picks a source from isGoodArea alone, calling showFacebookAd when it is true
     * and showAdmobAd otherwise; every later call restarts at the head of adSources.
     */
    private void showAd(boolean isGoodArea, boolean isFirstCleaned) {
        if (adLoadCount == 0) {
            adLoadCount++;
            if (isGoodArea) {
                showFacebookAd();
            } else {
                showAdmobAd();
            }
        } else {
            adCursor = 0;
            loadAdSource(adCursor);
        }
    }

    final void slideResultView() {
        isResultAnimating = true;
        // Animates an int from the result view's bottom less the ad offset up to its top, over 800
        // ms after a 100 ms delay; the listener classes receive each value and the end event.
        ValueAnimator va1 = ValueAnimator.ofInt(resultView.getBottom() - (int) adHeight, resultView.getTop());
        va1.setDuration(800);
        va1.addUpdateListener(new ResultViewSlideUpdateListener(this));
        va1.addListener(new ResultViewSlideListener(this));
        va1.setStartDelay(100);
        va1.start();
    }

    final void scaleInResultInfo() {
        ViewPropertyAnimator vpa = resultInfoLayout.animate();
        // Grows the result info to full size over 500 ms after a 400 ms delay, undoing the scale
        // to 0 that layoutAdView applies.
        vpa.scaleX(1.0f).scaleY(1.0f).setDuration(500).setStartDelay(400);
        vpa.setListener(new ResultInfoScaleListener(this));
        vpa.start();
    }

    final void slideDoneLayout() {
        // Runs from 0 to a negative value: the done layout's top minus bottom, less the flicker
        // view's height. For example, a 200 px layout and a 50 px flicker view give 0 to -250 over
        // 400 ms.
        ValueAnimator va = ValueAnimator.ofInt(0,
                layoutDone.getTop() - layoutDone.getBottom()
                        - flickerView.getHeight());
        va.setDuration(400);
        va.addUpdateListener(new DoneLayoutSlideUpdateListener(this, this));
        va.addListener(new DoneLayoutSlideListener(this, this));
        va.start();
    }

    final void animateRotation() {
        // Animates 0 to 45 over 400 ms; OvershootInterpolator with tension 5 carries values past
        // 45 before they settle at it.
        ValueAnimator va = ValueAnimator.ofInt(0, 45);
        va.setDuration(400);
        va.setInterpolator(new OvershootInterpolator(5) );
        va.addUpdateListener(new RotationUpdateListener(this, this));
        va.addListener(new RotationEndListener(this, this));
        va.start();
    }

    private void initNativeAd() {
        // Needs the content view set, which is why initAdViews runs after setContentView; the
        // container starts hidden.
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        nativeAdContainer.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the layout to the container and returns the
        // container, so nativeAdView refers to nativeAdContainer itself.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.facebook_result_native_ads, nativeAdContainer);
    }

    private void initAdViews() {
        // The source list is built first so adSources is ready before any ad request.
        loadAdSourceList();

        // Initialize native ad container
        initNativeAd();

        onAdsInitialized();
    }

    private void onAdsInitialized() {
    }

    private void loadAdSourceList() {
        try {
            // Reads strategies with priority argument 3 and maps each adSource through
            // AdSourceParser.parseSource, keeping their order.
            ArrayList<AdStrategyBean> sourceList = OrmDBHelper.getHelper().getAdStrategyBeanDao().getAdListByPriority(3);
            if (sourceList != null) {
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < sourceList.size(); i++) {
                    result.add(AdSourceParser.parseSource(sourceList.get(i).adSource));
                }
                // Only a non-empty result replaces adSources; an exception, a null list or an
                // empty list leaves it unset for the fallback below.
                if (result != null && result.size() > 0) {
                    adSources = result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback used when the database gives nothing; loadAdSource(0) tries the first entry
        // first.
        if (adSources == null || adSources.size() == 0) {
            adSources = new ArrayList<>();
            adSources.add("facebook");
            adSources.add("admob");
        }
    }

    private void layoutAdView() {
        if (isResultAnimating) return;

        adView.setVisibility(View.VISIBLE);
        // A zero-duration scale to 0 hides the result info at once; clearing the listener first
        // keeps the listener set by scaleInResultInfo from receiving this change.
        ViewPropertyAnimator vpa = resultInfoLayout.animate();
        vpa.setListener(null);
        vpa.scaleX(0.0f).scaleY(0.0f).setStartDelay(0).setDuration(0).start();
        resultInfoLayout.setVisibility(View.GONE);
        if(!isAdForced){
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics=new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int phoneWidth=displayMetrics.widthPixels;
            int padding = ChargeTimeCalculator.dpToPx(this, 8);
            // Width-based height: screen width less 8 dp on each side, scaled by 628/1200, plus
            // 152 dp. For example, a 1080 px width at 3x density gives (1080 - 48) * 628 / 1200 ≈
            // 540, plus 456, about 996 px.
            adHeight = (phoneWidth-padding-padding)*628/1200+ChargeTimeCalculator.dpToPx(this, 152);
        }else{
            adHeight = ChargeTimeCalculator.dpToPx(this,296);
        }
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics=new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int h=displayMetrics.heightPixels;
        // Turns the height into the distance from the screen top to the ad area's top: a 1920 px
        // screen and a 996 px ad give 924, and adView is moved down by that much at once.
        adHeight = h - adHeight;
        adView.animate().translationY(adHeight).setDuration(0).start();
        adView.setVisibility(View.VISIBLE);
    }

    private void prepareLayout() {
    }

    private void hideAdContainers() {
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }

        if (admobContainer != null) {
            admobContainer.setVisibility(View.GONE);
        }
    }

    private void showFacebookAd() {
    }

    private void showAdmobAd() {
        // Acts only while this container is hidden. If the native container is already visible, it
        // keeps this one hidden and clears isAdForced; otherwise it shows it and sets isAdForced.
        // In both cases layoutAdView then sizes the area.
        if (admobContainer.getVisibility() != View.VISIBLE) {
            isAdForced = true;
            if (nativeAdContainer.getVisibility() == View.VISIBLE) {
                admobContainer.setVisibility(View.GONE);
                isAdForced = false;
            } else {
                admobContainer.setVisibility(View.VISIBLE);
            }
            layoutAdView();
        }
    }

    /**
     * Stored total of saved seconds across runs; 0 before the first save.
     */
    public Long getTotalSaveTime(){
        SharedPreferences pr = getSharedPreferences("total_save_time_sf",MODE_PRIVATE);
        return pr.getLong("total_save_time",0L);
    }

    /**
     * @param time duration in seconds
     * @return the duration as hours and minutes, minutes rounded up
     */
    public String formatDuration(long time){
        String value = "";
        // Zero and negative inputs both show 0 minutes.
        if(time <= 0){
            value = 0 + " " + getString(R.string.main_text_minute_unit);
        } else if(time / 60l < 60l){
            long min = time / 60l;
            if(time % 60l != 0){
                min ++;
            }
            value = padTwoDigits(min) + " " + getString(R.string.main_text_minute_unit);
        }else{
            // v is the seconds past the whole hours. For example, 3725 s gives hour 1, v 125 and
            // minute 2, and the 5 s left round minute up to 3.
            long v = time - time / 3600l * 3600;
            long hour = time / 3600l;
            long minute = v / 60l;
            if(time - hour * 3600 - minute * 60 != 0){
                minute ++;
            }
            value = padTwoDigits(hour) + " " + getString(R.string.main_text_hour_unit) + " " + padTwoDigits(minute)
                    + " " + getString(R.string.main_text_minute_unit);
        }
        return value;
    }

    /**
     * Adds this run's seconds to the stored total, shows the sum and stores it again, so each call
     * counts saveTime once more.
     */
    public void refreshTotalTime(){
        long time = getTotalSaveTime();
        long totalTime = time + saveTime;
        secondPanelText.setText(formatDuration(totalTime));
        saveTotalSaveTime(totalTime);
    }

    /**
     * Uses commit, which writes before returning; ok is false only if an exception is thrown.
     */
    public Boolean saveTotalSaveTime(long time){
        Boolean ok = false;
        try{
            SharedPreferences pr = getSharedPreferences("total_save_time_sf",MODE_PRIVATE);
            SharedPreferences.Editor editor = pr.edit();
            editor.putLong("total_save_time",time);
            editor.commit();
            ok = true;
        }catch (Exception e){

        }
        return ok;
    }
    public void updateSavedTimeView(){
        // With nothing saved, the time views are hidden and the plain optimized message is shown.
        if(saveTime == 0){
            currentCleanSize.setVisibility(View.GONE);
            findViewById(R.id.current_description).setVisibility(View.GONE);
            descriptionText.setText(R.string.activity_result_optimized);
            findViewById(R.id.linear_time).setVisibility(View.GONE);
        }else{
            currentCleanSize.setVisibility(View.VISIBLE);
            findViewById(R.id.current_description).setVisibility(View.VISIBLE);
            currentCleanSize.setText(formatDuration(saveTime));
            descriptionText.setText(R.string.activity_result_saved_time);
            findViewById(R.id.linear_time).setVisibility(View.VISIBLE);
            // Splits into hours and minutes, rounding leftover seconds up: 3725 s gives hour 1
            // with 125 s left, so minute is 2 + 1 = 3, shown as "01" and "03".
            long hour = saveTime / 3600;
            long minute;
            if(saveTime % 3600 % 60 != 0){
                minute = saveTime % 3600 / 60 + 1;
            }else{
                minute = saveTime % 3600 / 60;
            }
            TextView hText = (TextView)findViewById(R.id.text_hour);
            TextView mText = (TextView)findViewById(R.id.text_minute);
            // Values under 10 get a leading zero, so each field shows at least two digits.
            if(hour < 10){
                hText.setText("0"+hour);
            }else{
                hText.setText(hour+"");
            }
            if(minute<10){
                mText.setText("0"+minute);
            }else{
                mText.setText(minute+"");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = new LocationInfoBean(this);
        fromSource = getIntent().getStringExtra("from");
        // equals on the literal is false for a missing extra, so the broadcast also goes out when
        // "from" is absent.
        if (!"consump_app".equals(fromSource)) {
            sendBroadcast(new Intent("action_remove_optimizable"));
        }

        facebookLoadTime = 0;
        isResultAnimating = false;
        isLoaded = false;
        app = (BatApplication)getApplication();
        setContentView(R.layout.activity_optimize_result);
        adLoadCount = 0;
        // Must follow setContentView, because initNativeAd looks up its container.
        initAdViews();

        prepareLayout();

        resultInfoLayout = findViewById(R.id.result_info_layout);
        resultView = findViewById(R.id.result_view);
        adView = findViewById(R.id.ad_view);
        flickerView = findViewById(R.id.flicker_view);
        layoutDone = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        descriptionText = (TextView)findViewById(R.id.description_text);

        // Milliseconds become whole seconds, truncated; e.g. 90500 becomes 90.
        saveTime = getIntent().getLongExtra("save_time",0) / 1000;
        secondPanelText = (TextView)findViewById(R.id.second_panel_text);
        currentCleanSize = (TextView)findViewById(R.id.current_clean_size);
        llTitle = findViewById(R.id.ll_title);
        llTitle.setOnClickListener(this);
        // Must come after saveTime is read, or only the stored total is shown and saved. A
        // recreated screen, as on rotation, shows the total without adding its saving again.
        if (savedInstanceState == null) {
            refreshTotalTime();
        } else {
            secondPanelText.setText(formatDuration(getTotalSaveTime()));
        }
        updateSavedTimeView();
        // The Handler is created on the main thread; the reveal runnable gets this activity 400 ms
        // after creation.
        new Handler().postDelayed(new ResultShowRunnable(this),400);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the analytics page session covers the time the screen is in
        // front.
        com.umeng.analytics.MobclickAgent.onPageEnd("OptimizeResultActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("OptimizeResultActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
