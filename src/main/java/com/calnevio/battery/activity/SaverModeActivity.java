/*
 * Shows two saver-mode tabs over a ViewPager that holds a mode setting page and a smart saver
 * page, with a sliding indicator under the tabs. initViews finds the views, builds both fragments
 * with this activity and hands them to the pager through SaverModePagerAdapter. Page changes go to
 * SaverModePageChangeListener. Tab clicks set the pager page and ask the tab selector to highlight
 * that tab. scrollToPage moves the indicator by half the screen width per page.
 */
package com.calnevio.battery.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.battery.fragment.ModeSettingFragment;
import com.calnevio.battery.fragment.SmartSaverFragment;
import com.calnevio.battery.view.SlidingView;
import com.calnevio.battery.view.TabSelector;
import com.doctor.power.saver.battery.R;

/**
 * 省电模式 页面
 */
public class SaverModeActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private LinearLayout llTitle;
    private TextView modeSettingTab, smartSaverTab;
    private SlidingView slidingView;
    private ViewPager centerPager;
    private int halfScreenWidth;
    ModeSettingFragment saverModeHelper;
    SmartSaverFragment powerHelper;
    TextView[] tabViews;
    int currentPage;
    TabSelector tabSwitcher;

    /**
     * Each tab is half the screen wide, so page n offsets the indicator by -n * halfScreenWidth;
     * on a 1080 px screen, page 1 gives -540.
     */
    final void scrollToPage(int page){
        slidingView.slideTo(-page*halfScreenWidth,0);
    }

    private void initViews() {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        modeSettingTab = (TextView) findViewById(R.id.tv_mode_setting);
        smartSaverTab = (TextView) findViewById(R.id.tv_smart_saver);
        centerPager = (ViewPager) findViewById(R.id.center_pager);
        slidingView = (SlidingView) findViewById(R.id.slidingView);
        // The first tab starts highlighted, matching page 0 set below.
        modeSettingTab.setTextColor(getResources().getColor(
                R.color.save_mode_line_color));
        llTitle.setOnClickListener(this);
        modeSettingTab.setOnClickListener(this);
        smartSaverTab.setOnClickListener(this);
        // Two tabs share the width, so half the width is one tab's span.
        halfScreenWidth = getScreenWidth() / 2;
        tabViews=new TextView[]{modeSettingTab,smartSaverTab};
        saverModeHelper = new ModeSettingFragment(this);
        powerHelper = new SmartSaverFragment(this);
        centerPager.setAdapter(new SaverModePagerAdapter(this,this,getSupportFragmentManager()));
        centerPager.setOnPageChangeListener(new SaverModePageChangeListener(this,this));
        centerPager.setCurrentItem(0);
        // Assigned last in initViews; onClick checks it for null before use.
        tabSwitcher = new SaverModeTabSelector(this,this);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                break;
            case R.id.tv_mode_setting:
                // Each tab click sets the page and selects the tab, so the pager and the tab
                // highlight stay in step.
                centerPager.setCurrentItem(0);
                if(tabSwitcher!=null){
                    tabSwitcher.selectTab(0);
                }
                break;
            case R.id.tv_smart_saver:
                centerPager.setCurrentItem(1);
                if(tabSwitcher!=null){
                    tabSwitcher.selectTab(1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver_mode);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
