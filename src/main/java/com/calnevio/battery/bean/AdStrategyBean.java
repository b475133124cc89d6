package com.calnevio.battery.bean;

import com.calnevio.battery.database.DaoAdStrategyBean;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One ad source at one priority, stored as a row of the ad strategy table.
 */
@DatabaseTable(daoClass = DaoAdStrategyBean.class)
public class AdStrategyBean {
    public long id;
    public String adSource;
    public int priority;
}
