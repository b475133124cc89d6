/*
 * Reference-counted singleton OrmLite helper over battery_orm.db with three tables. getHelper
 * creates it on demand and increments the counter; each close or release decrements it. Only on
 * reaching zero does it close the connection, drop the cached DAOs and clear the singleton.
 * forceRelease sets the count to 1 first so its close always completes. DAOs are built lazily and
 * cached. A schema version change drops and recreates every table, so stored rows are lost.
 */
package com.calnevio.battery.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnevio.battery.activity.BatApplication;
import com.calnevio.battery.bean.AdStrategyBean;
import com.calnevio.battery.bean.BatteryAppBean;
import com.calnevio.battery.bean.SaverModeBean;
import com.doctor.power.saver.battery.R;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "battery_orm.db";
    private static final String TAG = "loaddao";

    private static final int DATABASE_VERSION = 2;
    private static final String AUTHORITY = "com.calnevio.battery";

    private DaoSaverModeBean saverModeBeanDao;
    private DaoBatteryBean batteryBeanDao;
    private DaoAdStrategyBean adStrategyBeanDao;

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    /**
     * Number of getHelper calls not yet matched by a close or release.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static OrmDBHelper helper;

    static {
        helper = null;
    }

    private OrmDBHelper(Context context) {
        // The raw resource is passed to OrmLite as its prebuilt table configuration.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public static synchronized void forceRelease() {
        if (helper != null) {
            // Forcing the count to 1 makes the following close decrement it to exactly 0.
            usageCounter.set(1);
            helper.close();
        }
    }

    public static OrmDBHelper getHelper() {
        return getHelper(BatApplication.instance);
    }

    /**
     * Each call must be paired with one release or close. For example, two getHelper calls give a
     * count of 2. The first release leaves it open at 1, and the second closes it at 0.
     */
    public static synchronized OrmDBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new OrmDBHelper(context);
        }

        usageCounter.incrementAndGet();
        return helper;
    }

    public static synchronized void release() {
        if (helper != null) {
            // This drops only one use. If others are still counted, the connection and the
            // reference stay; close clears both at zero.
            helper.close();
        }
    }

    @Override
    public void close() {
        // The real close runs only on the decrement that lands exactly on zero, so calls must
        // match getHelper calls one for one.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            saverModeBeanDao = null;
            batteryBeanDao = null;
            adStrategyBeanDao = null;
            helper = null;
        }
    }

    /**
     * If getDao throws, the error is printed and null is returned; the next call tries again.
     */
    public DaoAdStrategyBean getAdStrategyBeanDao() {
        if (adStrategyBeanDao == null) {
            try {
                adStrategyBeanDao = getDao(AdStrategyBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return adStrategyBeanDao;
    }

    /**
     * Follows the same lazy pattern: null on SQLException, with a retry on the next call.
     */
    public DaoBatteryBean getBatteryBeanDao() {
        if (batteryBeanDao == null) {
            try {
                batteryBeanDao = getDao(BatteryAppBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return batteryBeanDao;
    }

    public DaoSaverModeBean getSaverModeBeanDao() {
        if (saverModeBeanDao == null) {
            try {
                saverModeBeanDao = getDao(SaverModeBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return saverModeBeanDao;
    }

    /**
     * If one createTable call fails, the tables after it are not created and the error is only
     * logged.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SaverModeBean.class);
            TableUtils.createTable(connectionSource, BatteryAppBean.class);
            TableUtils.createTable(connectionSource, AdStrategyBean.class);
        } catch (SQLException e) {
            Log.e(TAG, "create table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource source, int oldVersion, int newVersion) {
        try {
            // tables are dropped through the helper's own connection source
            TableUtils.dropTable(connectionSource, SaverModeBean.class, true);
            TableUtils.dropTable(connectionSource, BatteryAppBean.class, true);
            TableUtils.dropTable(connectionSource, AdStrategyBean.class, true);
            // dropTable's third argument ignores errors, so missing tables do not stop the rebuild
            // under the new schema.
            onCreate(sqLiteDatabase, source);
        } catch (Exception e) {
            Log.e(TAG, "create table", e);
        }
    }
}
