/*
 * Keeps SaverModeActivity's tabs in step with its ViewPager: only page selection is handled, and
 * scroll progress and state changes are ignored.
 */
package com.calnevio.battery.activity;

import android.support.v4.view.ViewPager;

/**
 * A swipe to another page selects its tab.
 */
class SaverModePageChangeListener implements ViewPager.OnPageChangeListener {
    final SaverModeActivity activity;
    final SaverModeActivity outer;

    SaverModePageChangeListener(SaverModeActivity activity, SaverModeActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions match the pager adapter's pages, 0 for the mode list and 1 for smart saver.
        activity.tabSwitcher.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
