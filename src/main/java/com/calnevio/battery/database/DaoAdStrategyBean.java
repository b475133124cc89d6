/*
 * ORMLite data access for ad strategy rows keyed by a long id, with one query that picks rows by
 * their priority column.
 */
package com.calnevio.battery.database;

import com.calnevio.battery.bean.AdStrategyBean;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;

public class DaoAdStrategyBean extends BaseDaoImpl<AdStrategyBean, Long> {

    public DaoAdStrategyBean(ConnectionSource connectionSource, DatabaseTableConfig<AdStrategyBean> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * The strategies of one priority, in row order.
     */
    public ArrayList<AdStrategyBean> getAdListByPriority(int priority) throws SQLException {
        // The priority is bound through a SelectArg, so it goes in as a query parameter; the
        // library's result list is copied into a new ArrayList, and a priority with no rows gives
        // an empty list.
        return new ArrayList<>(queryBuilder().where().eq("priority", new SelectArg(priority)).query());
    }
}
