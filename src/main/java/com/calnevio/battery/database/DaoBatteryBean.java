/*
 * ORMLite data access for battery app rows keyed by a String id, adding nothing to the library's
 * base DAO.
 */
package com.calnevio.battery.database;

import com.calnevio.battery.bean.BatteryAppBean;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class DaoBatteryBean extends BaseDaoImpl<BatteryAppBean, String> {

    /**
     * The table config comes from the caller, and setup errors reach the caller as SQLException.
     */
    public DaoBatteryBean(ConnectionSource connectionSource, DatabaseTableConfig<BatteryAppBean> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }
}
