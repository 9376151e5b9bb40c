/*
 * Lists the apps returned by the developer-app query for the app passed in, one page at a time,
 * and opens the detail screen of whichever app is tapped. The list base class drives loading by
 * calling onLoadEvent with a text task mark whose paging info gives the offset and page size.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.view.View;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.TextTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class AppActionPage extends AppListPage
{
    private AppItem app;

    public AppActionPage(Context context, AppItem app)
    {
        super(context, true);
        this.app = app;
    }

    @Override
    protected void onItemClick(View v, Object item)
    {
        SourceInfo sourceInfo = SourceInfoFactory.create(48);
        ((GameApplication)imContext).showAppDetail(((AppItem)item).getPackageName(), sourceInfo);

    }

    @Override
    protected void onLoadEvent(LoadEvent loadEvent)
    {
        TextTaskMark taskMark = (TextTaskMark) loadEvent;
        PagingInfo pagingInfo = taskMark.getPagingInfo();
        // app.getId() picks the app the query is for, and this page itself receives the result
        // callback.
        appModule.getServiceHelper().getAppListByDeveloper(this, taskMark, app.getId(), taskMark.getText(), pagingInfo.getNextCount(), pagingInfo.getPageSize());
    }
}
