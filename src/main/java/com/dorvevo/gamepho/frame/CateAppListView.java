/*
 * Shows one category's app list, hiding each row's summary text and fetching pages by category
 * through the app module's service helper, with each load event supplying the request parameters.
 */
package com.dorvevo.gamepho.frame;

import android.content.Context;
import android.view.View;

import com.dorvevo.gamepho.ui.Refresher;
import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.gamepho.ui.adapter.AppViewHolder;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.AppListTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;

class CateAppListView extends AppListPage {// 分类浏览页面的应用列表
	private Refresher refresher;
    final CateAppBrowseFrame frame;

    public CateAppListView(CateAppBrowseFrame frame, Context context) {
        super(context, true);
        this.frame = frame;
    }

    /**
     * Runs the base binding first, then hides the summary line, so rows in this list never show a
     * summary.
     */
    protected void bindHolder(AppViewHolder appViewHolder, AppItem appItem) {
        super.bindHolder(appViewHolder, appItem);
        appViewHolder.summaryText.setVisibility(View.GONE);
    }

    protected void onLoadEvent(LoadEvent loadEvent) {
        // The cast requires every load event reaching this page to be an AppListTaskMark; any
        // other type throws ClassCastException.
        AppListTaskMark appListTaskMark = (AppListTaskMark) loadEvent;
        PagingInfo pagingInfo = appListTaskMark.getPagingInfo();
        // The mark supplies the category, sort type and fee type, and its paging info supplies the
        // next count and page size for this request.
        appModule.getServiceHelper().getAppListByCategory(this, appListTaskMark, appListTaskMark.getCategory(), appListTaskMark.getSortType(),
        		appListTaskMark.getFeeType(), pagingInfo.getNextCount(), pagingInfo.getPageSize(), true);
    }

    protected int getDownloadType() {
        return 48;
    }

    public void onViewAttach() {
        super.onViewAttach();
        // The refresher is optional; with none set, attaching only runs the base behaviour.
        if (this.refresher != null) {
            this.refresher.refresh();
        }

    }
}
