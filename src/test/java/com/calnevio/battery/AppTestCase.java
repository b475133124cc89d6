package com.calnevio.battery;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.calnevio.battery.database.OrmDBHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: closes the process-wide database helper after each test,
 * since each test gets a new application and database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void closeDatabase() {
        OrmDBHelper.forceRelease();
    }

    /**
     * A BATTERY_CHANGED intent as the system sends it; status 2 is charging, 3 discharging,
     * plugged 1 is AC, 2 USB.
     */
    public static Intent battery(int level, int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra("level", level);
        intent.putExtra("scale", 100);
        intent.putExtra("status", status);
        intent.putExtra("plugged", plugged);
        intent.putExtra("temperature", 312);
        intent.putExtra("voltage", 4123);
        return intent;
    }

    /**
     * Installs a package with the given label (null for none) and application flags.
     */
    public static void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
