/*
 * Runs the saver mode tabs: recolours every view in tabViews, stores the index as currentPage,
 * then has the activity scroll there.
 */
package com.calnevio.battery.activity;

import com.calnevio.battery.view.TabSelector;
import com.doctor.power.saver.battery.R;

/**
 * Colours the selected tab, greys the other and slides the indicator under it.
 */
class SaverModeTabSelector implements TabSelector {
    final SaverModeActivity activity;
    final SaverModeActivity outer;

    SaverModeTabSelector(SaverModeActivity activity, SaverModeActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void selectTab(int index) {
        // An index outside tabViews leaves every tab grey but still becomes currentPage.
        for (int i = 0; i < activity.tabViews.length; i++) {
            activity.tabViews[i].setTextColor(activity.getResources().getColor(
                    i == index ? R.color.save_mode_line_color : R.color.tab_text_color));
        }
        activity.currentPage = index;
        activity.scrollToPage(index);
    }
}
