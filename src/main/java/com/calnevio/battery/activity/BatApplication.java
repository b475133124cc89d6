package com.calnevio.battery.activity;

import android.app.Application;

public class BatApplication extends Application {
    /**
     * The running application, for code that has no context of its own.
     */
    public static BatApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
