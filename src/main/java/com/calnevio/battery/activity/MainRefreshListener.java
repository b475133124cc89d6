package com.calnevio.battery.activity;

import com.handmark.pulltorefresh.library.d;
import com.handmark.pulltorefresh.library.k;

/**
 * Only the second callback does anything: it calls reserved() on the activity. The first callback
 * is empty.
 */
class MainRefreshListener implements k {

    final MainActivity activity;

    MainRefreshListener(MainActivity mainactivity) {
        super();
        this.activity = mainactivity;
    }

    @Override
    public void a(d d) {
    }

    @Override
    public void b(d d) {
        this.activity.reserved();
    }
}
