package com.calnevio.battery.activity;

import com.umeng.analytics.MobclickAgent;
import com.calnevio.battery.bean.LocationInfoBean;

import java.util.HashMap;

/**
 * Logs that a local-region device passed the splash with the local ad loader started.
 */
class LocalRegionRunnable implements Runnable {
    final SplashActivity activity;
    final SplashActivity outer;

    LocalRegionRunnable(SplashActivity activity, SplashActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap<>();
        map.put("country", new LocationInfoBean(activity).getCountry());
        MobclickAgent.onEvent(activity, "entry_splash_local_region_count", map);
    }
}
