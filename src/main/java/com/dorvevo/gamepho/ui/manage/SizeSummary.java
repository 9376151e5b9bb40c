/*
 * Holds three size counters starting at zero and an empty item list, tied to the ManageListPage
 * passed at construction.
 */
package com.dorvevo.gamepho.ui.manage;

import java.util.ArrayList;
import java.util.List;

class SizeSummary
{
    public int totalSize;
    public int downloadedSize;
    public int remainingSize;
    public List items;
    final ManageListPage owner;

    SizeSummary(ManageListPage page)
    {
        this.owner = page;
        this.totalSize = 0;
        this.downloadedSize = 0;
        this.remainingSize = 0;
        // The list is raw, so elements are untyped and readers must cast them.
        this.items = new ArrayList();
    }
}
