package com.calnevio.battery.bean;

import com.calnevio.battery.database.DaoSaverModeBean;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One power-saver mode, stored as a row of the saver mode table (columns in res/raw/ormlite_config).
 */
@DatabaseTable(daoClass = DaoSaverModeBean.class)
public class SaverModeBean {
    public long id;
    public boolean isUsed;
    /**
     * Screen brightness in percent; 0 stands for automatic brightness.
     */
    public int lightness;
    /**
     * Screen timeout in seconds.
     */
    public int timeOut;
    public boolean isVibrate;
    public boolean isWiFi;
    public boolean isBluetooth;
    public boolean isMobileData;
    public boolean isAutoSync;
    public boolean isHaptic;
    /**
     * 0 is the prolong mode, 1 the default mode.
     */
    public int modeType;
    public String modeName;
}
