package com.dorvevo.marketmob.db;

import static org.junit.Assert.assertEquals;

import com.dorvevo.marketmob.model.ExtendedItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstalledSoftwareDaoTest {

    @Test
    public void updateOrInsertByPackageAndVersion() {
        InstalledSoftwareDao dao = new InstalledSoftwareDao(RuntimeEnvironment.getApplication());
        // 还没有记录：更新碰不到行，于是插入这一行
        assertEquals(0, dao.updateState(true, "com.example.a", 3, 100));
        dao.insertSoftware("com.example.a", 3, 1, 100);
        assertEquals(0, dao.updateState(true, "com.example.a", 4, 200));

        assertEquals(1, dao.updateState(true, "com.example.a", 3, 200));
        List<ExtendedItem> same = dao.queryByState(0);
        assertEquals(1, same.size());
        assertEquals("com.example.a", same.get(0).getPackageName());
        assertEquals(3, same.get(0).getVersionCode());
        assertEquals(0, dao.queryByState(1).size());
        dao.close();
    }
}
