package com.calnevio.battery.bean;

import com.calnevio.battery.database.DaoBatteryBean;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A running app that can be stopped, also stored as a row of the battery app table.
 */
@DatabaseTable(daoClass = DaoBatteryBean.class)
public class BatteryAppBean {
    public String packageName;
    public String appLabel;
    public int pid;
}
