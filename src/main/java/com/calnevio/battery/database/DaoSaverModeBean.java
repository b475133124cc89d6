/*
 * ORMLite data access for saver modes: writes single modes or lists, counts rows, and reads by id,
 * all rows, or mode type. Each call goes straight to the database, and nothing is cached between
 * calls.
 */
package com.calnevio.battery.database;

import com.calnevio.battery.bean.SaverModeBean;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

/**
 * Saver mode table. insert adds a mode with no id yet and updates the row of one that has an id.
 * Database errors are printed and give null, 0 or no change.
 */
public class DaoSaverModeBean extends BaseDaoImpl<SaverModeBean, Long> {

    public DaoSaverModeBean(ConnectionSource connectionSource, DatabaseTableConfig<SaverModeBean> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    public void insert(SaverModeBean bean) {
        try {
            // A failed write is only printed, so the caller gets no sign that it did not land.
            createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is cast to SaverModeBean, so any other type throws ClassCastException; modes
     * are written one by one, so one that fails leaves the others written.
     */
    public void insert(List modes) {
        for (Object mode : modes) {
            insert((SaverModeBean) mode);
        }
    }

    public long getSaverModeBeanCount() {
        try {
            return countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            // An error gives 0, which cannot be told apart from an empty table.
            return 0;
        }
    }

    public SaverModeBean getSaverModeBeanById(long id) {
        try {
            // Gives null both when no row has this id and when the query fails.
            return queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<SaverModeBean> getSaverModeBeanList() {
        try {
            return queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type 0 is read as the prolong mode and type 1 as the default mode, so these values must
     * match the modeType stored when the modes are written.
     */
    public SaverModeBean getProlongSaverModeBean() {
        return getByType(0);
    }

    public SaverModeBean getDefaultSaverModeBean() {
        return getByType(1);
    }

    private SaverModeBean getByType(int modeType) {
        try {
            // queryForFirst gives the first matching row, or null when none matches; if several
            // modes share a type, only the first is returned.
            return queryBuilder().where().eq("modeType", new SelectArg(modeType)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
