/*
 * Pull-to-refresh listener for the main screen's scroll view. A pull up is forwarded to the
 * reserved method of the activity held from construction.
 */
package com.calnevio.battery.activity;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MainRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    final MainActivity activity;

    MainRefreshListener(MainActivity mainactivity) {
        super();
        this.activity = mainactivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        this.activity.reserved();
    }
}
