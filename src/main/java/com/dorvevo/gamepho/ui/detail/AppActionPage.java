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
    protected void onItemClick(View v, Object tag)
    {
        SourceInfo mi = SourceInfoFactory.create(48);
        ((GameApplication)imContext).showAppDetail(((AppItem)tag).getPackageName(), mi);

    }

    @Override
    protected void onLoadEvent(LoadEvent tm)
    {
        TextTaskMark ltm = (TextTaskMark) tm;
        PagingInfo pi = ltm.getPagingInfo();
        appModule.getServiceHelper().getAppListByDeveloper(this, ltm, app.getId(), ltm.getText(), pi.getNextCount(), pi.getPageSize());
    }
}
