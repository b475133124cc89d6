/*
 * Hands SaverModeActivity's two existing fragments to its ViewPager instead of creating new ones;
 * FragmentPagerAdapter asks getItem only for a page it has not yet attached.
 */
package com.calnevio.battery.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Page 0 is the mode list, page 1 the smart saver settings.
 */
class SaverModePagerAdapter extends FragmentPagerAdapter {
    final SaverModeActivity activity;
    final SaverModeActivity outer;

    SaverModePagerAdapter(SaverModeActivity activity, SaverModeActivity outer, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns powerHelper.
        return position == 0 ? activity.saverModeHelper : activity.powerHelper;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
