/*
 * Concrete adapter that holds no data itself. Counts and items come from the AppListPage owner,
 * which reads them from the app module's task cache, and binding, tagging and paging are passed on
 * to that owner. createView inflates a row and stores an AppViewHolder as the view's tag, which
 * bindView later reads back. The adapter is also the click listener for each row's download button
 * and picks an action from the AppItem that binding left in the button's tag.
 */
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
        // The row is inflated against the parent but not attached, so the list adds and recycles
        // it itself.
        View itemView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.innter_list_item, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(this.owner);
        viewHolder.icon = ((ImageView) itemView.findViewById(R.id.nullContainer));
        viewHolder.rating = ((RatingView) itemView.findViewById(R.id.ratingView1));
        viewHolder.nameText = ((TextView) itemView.findViewById(R.id.test2));
        viewHolder.subtitleText = ((TextView) itemView.findViewById(R.id.test3));
        viewHolder.summaryText = ((TextView) itemView.findViewById(R.id.descriptionText));
        viewHolder.downloadButton = ((RelativeLayout) itemView.findViewById(R.id.downloadRelativeLayout));
        // One listener serves all rows. onClick finds the row's app through the button's tag,
        // which AppListPage.bindTags sets on each bind.
        viewHolder.downloadButton.setOnClickListener(this);
        viewHolder.stateView = ((AppStateView) itemView.findViewById(R.id.stateView));
        viewHolder.strikeSizeText = ((TextView) itemView.findViewById(R.id.strikeSizeText));
        viewHolder.statusText = ((TextView) itemView.findViewById(R.id.statusText));
        viewHolder.sizeText = ((TextView) itemView.findViewById(R.id.sizeText));
        viewHolder.badgeText = ((TextView) itemView.findViewById(R.id.badgeText));
        viewHolder.progressBar = ((HiapkDownLoadProgressBarPage) itemView.findViewById(R.id.progressBar));
        viewHolder.progressLabel = ((TextView) itemView.findViewById(R.id.progressLabel));

        viewHolder.progressContainer = ((LinearLayout) itemView.findViewById(R.id.installedLayout1));
        viewHolder.installedLayout = ((RelativeLayout) itemView.findViewById(R.id.installedLayout));
        // bindView casts this tag back to AppViewHolder, so any row view passed to it must come
        // from this method.
        itemView.setTag(viewHolder);
        return itemView;
    }

    public AppItem getAppAt(int position) {
        return this.owner.getAppAt(position);
    }

    @Override
    protected void bindView(View view, AppItem appItem) {
        AppViewHolder holder = (AppViewHolder) view.getTag();
        this.owner.bindHolder(holder, appItem);
        this.owner.bindTags(holder, appItem);
    }

    @Override
    protected void setLoadingMore(boolean flag) {
        // Passes the flag from AbstractAppAdapter.getView straight to the owner's loadMore.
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
            // The tag is reset each time the row is bound to a non-null item, so it names the app
            // last bound to this row.
            AppItem appItem = (AppItem) v.getTag();
            // Only states 4, 0, 8, 5, 6 and 1 lead to an action; state 1 launches the package by
            // name, and any other state is ignored.
            int state = appItem.getState();
            // For state 4 the downloaded file is looked up by package name and version code and
            // installed. Nothing happens when no file path is found.
            if (state == 4) {
                String filePath = this.owner.appModule.getDownloadHelper().getFilePathByPackage(appItem.getPackageName(), appItem.getVersionCode());
                if (filePath != null) {
                    ((GameApplication) this.owner.imContext).installApkFile(appItem.getPackageName(), appItem.getName(), filePath);
                }
            } else if (state == 0) {
                // States 0 and 8 both start a download, with a SourceInfo built from the owner's
                // download type.
                SourceInfo source = SourceInfoFactory.create(this.owner.getDownloadType());
                ((GameApplication) this.owner.imContext).downloadApp(appItem, source);
            }
            else if (state == 8) {
                SourceInfo sourceInfo = SourceInfoFactory.create(this.owner.getDownloadType());
                ((GameApplication) this.owner.imContext).downloadApp(appItem, sourceInfo);
            }
            else if (state == 5) {
                // Looks up the download TaskItem by the app's current state and id; state 5 sends
                // a pause request for it, and nothing is sent when no task is found.
                TaskItem task = (TaskItem) this.owner.appModule.getDownloadCache().findByStateAndId(appItem.getState(), appItem.getId());
                if (task != null)
                    this.owner.appModule.sendPauseRequest(task);
            } else if (state == 6) {
                // State 6 does the same lookup and sends a retry request through the application's
                // app module, again only when a task is found.
                TaskItem task = (TaskItem) this.owner.appModule.getDownloadCache().findByStateAndId(appItem.getState(), appItem.getId());
                if (task != null)
                    ((GameApplication) this.owner.imContext).getAppModule().sendRetryRequestFor(task);
            } else if (state == 1) {
                ((GameApplication) this.owner.imContext).launchPackage(appItem.getPackageName());
            }
        }
    }

}
