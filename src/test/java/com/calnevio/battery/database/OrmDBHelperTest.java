/*
 * Tests OrmDBHelper's shared instance and its saver-mode DAO. getHelper hands out one counted
 * instance that stays open until each get has been matched by a close. Inserting an existing bean
 * updates it rather than adding a row, and the ad and battery tables exist empty.
 */
package com.calnevio.battery.database;

import com.calnevio.battery.AppTestCase;
import com.calnevio.battery.bean.SaverModeBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class OrmDBHelperTest extends AppTestCase {

    @Test
    public void helperIsSharedAndClosesOnlyWhenEveryUseIsClosed() {
        OrmDBHelper helper = OrmDBHelper.getHelper();
        assertSame(helper, OrmDBHelper.getHelper());
        helper.close();
        assertTrue(helper.isOpen());
        assertSame(helper, OrmDBHelper.getHelper());
        helper.close();
        helper.close();
        // Three getHelper calls were matched by three close calls, so only now is the helper
        // closed.
        assertFalse(helper.isOpen());
        // Once closed, the next getHelper builds a new instance.
        assertNotSame(helper, OrmDBHelper.getHelper());
    }

    @Test
    public void tablesAreCreatedAndModesAddedOrUpdated() throws Exception {
        DaoSaverModeBean dao = OrmDBHelper.getHelper().getSaverModeBeanDao();
        SaverModeBean prolong = new SaverModeBean();
        prolong.modeName = "Prolong";
        dao.insert(prolong);
        SaverModeBean defaultMode = new SaverModeBean();
        // modeType 1 is what makes this bean the one getDefaultSaverModeBean returns.
        defaultMode.modeType = 1;
        dao.insert(defaultMode);
        prolong.isUsed = true;
        // Inserting the same bean again updates its row, so the count stays 2 and the isUsed
        // change is saved.
        dao.insert(prolong);

        assertEquals(2, dao.getSaverModeBeanCount());
        assertTrue(dao.getProlongSaverModeBean().isUsed);
        assertEquals(defaultMode.id, dao.getDefaultSaverModeBean().id);
        assertEquals("Prolong", dao.getSaverModeBeanById(prolong.id).modeName);
        // A missing id gives null rather than an exception.
        assertNull(dao.getSaverModeBeanById(99));
        assertTrue(OrmDBHelper.getHelper().getAdStrategyBeanDao().getAdListByPriority(1).isEmpty());
        assertEquals(0, OrmDBHelper.getHelper().getBatteryBeanDao().countOf());
    }
}
