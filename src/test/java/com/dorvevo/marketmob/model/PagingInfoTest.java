package com.dorvevo.marketmob.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvevo.marketmob.task.mark.TaskMark;

import org.junit.Test;

public class PagingInfoTest {

    @Test
    public void nextPageAndLastPage() {
        TaskMark mark = new TaskMark();
        assertEquals(1, mark.getPagingInfo().getNextCount());
        assertFalse(mark.isLoadEnd());

        // server pinfo after page 1 of 3
        PagingInfo info = new PagingInfo();
        info.setPageIndex(1);
        info.setMaxPage(3);
        mark.setPagingInfo(info);
        assertEquals(2, info.getNextCount());
        assertFalse(mark.isLoadEnd());

        info.setPageIndex(3);
        assertTrue(mark.isLoadEnd());

        // no paging: everything is loaded
        mark.setPagingInfo(null);
        assertTrue(mark.isLoadEnd());
        mark.reset();
        assertEquals(1, mark.getPagingInfo().getNextCount());
    }
}
