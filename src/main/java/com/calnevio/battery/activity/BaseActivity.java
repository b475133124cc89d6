package com.calnevio.battery.activity;

import android.app.Activity;

/**
 * Base of the app's plain screens.
 */
public class BaseActivity extends Activity {
}
