package com.dorvevo.gamepho.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.AppStateView;
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarPage;
import com.dorvevo.gamepho.ui.RatingView;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketui.BaseContainerLayout;

public class AppListAdapter extends AbstractAppAdapter implements View.OnClickListener {
    final AppListPage owner;

    public AppListAdapter(AppListPage appListPage, BaseContainerLayout containerLayout) {
        super(containerLayout);
        this.owner = appListPage;
    }

    @Override
    protected View createView(ViewGroup parent) {
        View localView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.innter_list_item, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(this.owner);
        viewHolder.icon = ((ImageView) localView.findViewById(R.id.nullContainer));
        viewHolder.rating = ((RatingView) localView.findViewById(R.id.ratingView1));
        viewHolder.nameText = ((TextView) localView.findViewById(R.id.test2));
        viewHolder.subtitleText = ((TextView) localView.findViewById(R.id.test3));
        viewHolder.summaryText = ((TextView) localView.findViewById(R.id.descriptionText));
        viewHolder.downloadButton = ((RelativeLayout) localView.findViewById(R.id.downloadRelativeLayout));
        viewHolder.downloadButton.setOnClickListener(this);
        viewHolder.stateView = ((AppStateView) localView.findViewById(R.id.stateView));
        viewHolder.strikeSizeText = ((TextView) localView.findViewById(R.id.strikeSizeText));
        viewHolder.statusText = ((TextView) localView.findViewById(R.id.statusText));
        viewHolder.sizeText = ((TextView) localView.findViewById(R.id.sizeText));
        viewHolder.badgeText = ((TextView) localView.findViewById(R.id.badgeText));
        viewHolder.progressBar = ((HiapkDownLoadProgressBarPage) localView.findViewById(R.id.progressBar));
        viewHolder.progressLabel = ((TextView) localView.findViewById(R.id.progressLabel));

        viewHolder.progressContainer = ((LinearLayout) localView.findViewById(R.id.installedLayout1));
        viewHolder.installedLayout = ((RelativeLayout) localView.findViewById(R.id.installedLayout));
        localView.setTag(viewHolder);
        return localView;
    }

    public AppItem getAppAt(int position) {
        return this.owner.getAppAt(position);
    }

    @Override
    protected void bindView(View paramView, AppItem paramAppItem) {
        AppViewHolder localAppViewHolder = (AppViewHolder) paramView.getTag();
        this.owner.bindHolder(localAppViewHolder, paramAppItem);
        this.owner.bindTags(localAppViewHolder, paramAppItem);
    }

    @Override
    protected void setLoadingMore(boolean flag) {
        this.owner.loadMore(flag);
    }

    @Override
    public int getCount() {
        return this.owner.getAppCount();
    }

    @Override
    public Object getItem(int position) {
        return getAppAt(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.downloadRelativeLayout) {
            AppItem localAppItem = (AppItem) v.getTag();
            int i = localAppItem.getState();
            if (i == 4) {
                String str = this.owner.appModule.getDownloadHelper().getFilePathByPackage(localAppItem.getPackageName(), localAppItem.getVersionCode());
                if (str != null) {
                    ((GameApplication) this.owner.imContext).installApkFile(localAppItem.getPackageName(), localAppItem.getName(), str);
                }
            } else if (i == 0) {
                SourceInfo source = SourceInfoFactory.create(this.owner.getDownloadType());
                ((GameApplication) this.owner.imContext).downloadApp(localAppItem, source);
            }
            else if (i == 8) {
                SourceInfo localSourceInfo = SourceInfoFactory.create(this.owner.getDownloadType());
                ((GameApplication) this.owner.imContext).downloadApp(localAppItem, localSourceInfo);
            }
            else if (i == 5) {
                TaskItem localTaskItem1 = (TaskItem) this.owner.appModule.getDownloadCache().findByStateAndId(localAppItem.getState(), localAppItem.getId());
                if (localTaskItem1 != null)
                    this.owner.appModule.sendPauseRequest(localTaskItem1);
            } else if (i == 6) {
                TaskItem localTaskItem2 = (TaskItem) this.owner.appModule.getDownloadCache().findByStateAndId(localAppItem.getState(), localAppItem.getId());
                if (localTaskItem2 != null)
                    ((GameApplication) this.owner.imContext).getAppModule().sendRetryRequestFor(localTaskItem2);
            } else if (i == 1) {
                ((GameApplication) this.owner.imContext).launchPackage(localAppItem.getPackageName());
            }
        }
    }

}
