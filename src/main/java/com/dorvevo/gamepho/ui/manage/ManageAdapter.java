/*
 * Turns the manage page's task cache into a two-group expandable list and routes row clicks to
 * download actions. getItems pulls pending tasks (tagged group "0") and ignored tasks (group "1")
 * through the owning page's app module, and stores both lists back on the page, where its summary
 * and update-all logic read them. getGroupView builds a header for each group; for group "0" it
 * hands the update-all button and summary label to the page before asking it to refresh the
 * summary. getChildView inflates or reuses a row and binds it through the page's bindItem and
 * updateActionButtons. onClick dispatches on view id to pause, retry, install, download, delete,
 * ignore or cancel requests.
 */
package com.dorvevo.gamepho.ui.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.util.ViewUtils;
import com.dorvevo.gamepho.ui.AppStateView;
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarPage;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ApkFileItem;
import com.dorvevo.marketapp.bean.DownloadTask;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.task.mark.TaskMark;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.adapter.GroupedAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManageAdapter extends GroupedAdapter
        implements View.OnClickListener, ExpandableListView.OnChildClickListener
{
    /**
     * Flattened list from the last getItems call; each call replaces it rather than appending to
     * it.
     */
    private List items = new ArrayList();
    final ManageListPage owner;

    /**
     * Registers itself as the child-click listener, so the page's adapterView must already be an
     * ExpandableListView when this constructor runs.
     */
    public ManageAdapter(ManageListPage listPage, BaseContainerLayout container)
    {
        super(container);
        this.owner = listPage;
        ((ExpandableListView)listPage.adapterView).setOnChildClickListener(this);
    }

    /**
     * Inflates a row and wires its holder. cardLayout and ignoreButton carry the holder under
     * R.id.viewholder_key, a keyed tag kept apart from the plain tag that binding later overwrites
     * with the item; onClick reads both. Every action button shares this adapter as its click
     * listener, and onClick tells them apart by view id.
     */
    private View createItemView(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.manage_update_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(this.owner);
        holder.iconView = ((ImageView)itemView.findViewById(R.id.app_icon_view));
        holder.nameText = ((TextView)itemView.findViewById(R.id.appNameLabel));
        holder.newVersionText = ((TextView)itemView.findViewById(R.id.appDeveloperLabel));
        holder.installedVersionText = ((TextView)itemView.findViewById(R.id.appVersionLabel));
        holder.cardLayout = ((RelativeLayout)itemView.findViewById(R.id.update_item_state_layout));
        holder.cardLayout.setOnClickListener(this);
        holder.cardLayout.setTag(R.id.viewholder_key, holder);
        holder.stateView = ((AppStateView)itemView.findViewById(R.id.update_item_state_view));
        holder.sizeText = ((TextView)itemView.findViewById(R.id.appOriSizeLabel));
        holder.divider = itemView.findViewById(R.id.update_item_update_info_band);
        holder.descText = ((TextView)itemView.findViewById(R.id.imprintLabel));
        holder.noteLabel = ((TextView)itemView.findViewById(R.id.app_imprint_title));
        holder.newVersionButton = ((TextView)itemView.findViewById(R.id.action_type_snew_version_info));
        holder.newVersionButton.setOnClickListener(this);
        holder.deleteFileButton = ((TextView)itemView.findViewById(R.id.action_type_delete_file));
        holder.deleteFileButton.setOnClickListener(this);
        holder.cancelDownloadButton = ((TextView)itemView.findViewById(R.id.action_type_cancel_download));
        holder.cancelDownloadButton.setOnClickListener(this);
        holder.ignoreButton = ((TextView)itemView.findViewById(R.id.action_type_one_month_noupdate));
        holder.ignoreButton.setTag(R.id.viewholder_key, holder);
        holder.ignoreButton.setOnClickListener(this);
        holder.strikeSizeText = ((TextView)itemView.findViewById(R.id.sizeLabel));
        holder.detailPanel = ((LinearLayout)itemView.findViewById(R.id.update_item_actionView));
        holder.expandArrow = ((ImageView)itemView.findViewById(R.id.app_imprint_expand_btn));
        holder.progressBar = ((HiapkDownLoadProgressBarPage)itemView.findViewById(R.id.applist_progress));
        holder.progressText = ((TextView)itemView.findViewById(R.id.applist_progress_text));
        holder.normalArea = ((LinearLayout)itemView.findViewById(R.id.applist_rate_layout));
        holder.progressContainer = ((RelativeLayout)itemView.findViewById(R.id.applist_progress_layout));
        // The holder is the plain tag on the row root; getChildView checks it to decide whether a
        // recycled view can be reused.
        itemView.setTag(holder);
        this.owner.updateFacadeForView(itemView);
        return itemView;
    }

    /**
     * Binds in a fixed order: text, size and icon through bindItem, then button visibility, then
     * the item tags that onClick casts back to AppItem.
     */
    private void bindChildView(View itemView, AppItem taskItem, int groupPosition, int childPosition) {
        ItemViewHolder holder = (ItemViewHolder)itemView.getTag();
        this.owner.bindItem(holder, taskItem);
        this.owner.updateActionButtons(itemView, taskItem);
        // ApkFileItem rows get no button tags, but updateActionButtons sets all four buttons to
        // GONE for them, so those buttons cannot be clicked.
        if (!(taskItem instanceof ApkFileItem)) {
            holder.newVersionButton.setTag(taskItem);
            holder.cancelDownloadButton.setTag(taskItem);
            holder.deleteFileButton.setTag(taskItem);
            holder.ignoreButton.setTag(taskItem);
        }
        int state = taskItem.getState();
        // The progress bar receives the item and the text view it reports into, whichever area
        // ends up shown.
        holder.progressBar.setTag(taskItem);
        holder.progressBar.setStatusView(holder.progressText);
        // States 5 and 6 swap the normal info area for the progress area. Every other state,
        // unknown values included, shows the normal area. INVISIBLE rather than GONE keeps the
        // hidden area's space in the layout.
        switch (state) {
            case 5:
            case 6:
                holder.normalArea.setVisibility(View.INVISIBLE);
                holder.progressContainer.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                holder.normalArea.setVisibility(View.VISIBLE);
                holder.progressContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the whole item list on every call. Pending tasks come from the cache entries for
     * the page's dataKey and are tagged group "0". Ignored tasks come from the ignored-software
     * task mark and are tagged "1". As a side effect this replaces the page's taskList and
     * historyList, which summarize and refreshSummary read.
     */
    @Override
    protected List getItems() {
        this.items = new ArrayList();
        this.owner.taskList = this.owner.appModule.getTaskCache().getItemsOfType((TaskMark)this.owner.dataKey);
        for (BaseModel item : (List<BaseModel>)this.owner.taskList) {
            item.setGroupName("0");
            this.items.add(item);
        }
        this.owner.historyList = this.owner.appModule.getTaskCache().getItemsOfType(this.owner.appModule.getTaskMarkManager().getSoftwareIgnoredTaskMark());
        for(BaseModel item : (List<BaseModel>)this.owner.historyList) {
            item.setGroupName("1");
            this.items.add(item);
        }
        return this.items;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A recycled view without an ItemViewHolder tag, such as a group header, cannot be
        // rebound, so a fresh row is built instead.
        if ((convertView == null) || (!(convertView.getTag() instanceof ItemViewHolder))) {
            convertView = createItemView(parent);
        }
        AppItem taskItem = (AppItem)getChild(groupPosition, childPosition);
        // A null child leaves the view unbound, so it keeps whatever it showed before.
        if (taskItem != null) {
            bindChildView(convertView, taskItem, groupPosition, childPosition);
        }
        return convertView;
    }

    /**
     * Chooses the header by group name: "1" gets a titled header, "0" gets the update-all header,
     * and any other name returns null. For "0", the button and summary label are stored on the
     * page before refreshSummary runs, because refreshSummary writes into them.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View groupView = null;
        if ("1".equals(getGroup(groupPosition).toString())){
            groupView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.manage_group_title, parent, false);
            ((TextView)groupView.findViewById(R.id.groupTitleLabel)).setText(R.string.manage_ignored_group);
        }else if("0".equals(getGroup(groupPosition).toString())){
            // No parent is passed here, so layout params on the header XML's root are not applied.
            groupView = LayoutInflater.from(this.owner.imContext).inflate(R.layout.manage_update_all_header, null);
            this.owner.updateAllButton = ((Button)groupView.findViewById(R.id.update_all_view));
            this.owner.updateAllButton.setOnClickListener(this);
            this.owner.sizeText = ((TextView)groupView.findViewById(R.id.updateSummaryLabel));
            this.owner.refreshSummary();
        }
        return groupView;
    }

    /**
     * Hands the click to the page's expand/collapse toggle; returning true marks the click as
     * handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Object objItem = getChild(groupPosition, childPosition);
        this.owner.onItemClick(view, objItem);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_item_state_layout) {
            AppItem taskItem = (AppItem)view.getTag();
            // For the state layout, the item's state picks the action. In state 5 the matching
            // download-cache task gets a pause request, and in state 6 a retry request. State 4
            // installs the downloaded file found by package name and version code, and states 0
            // and 8 start a download. A lookup that returns null does nothing, and any other state
            // is ignored.
            if (taskItem.getState() == 5) {
                TaskItem pauseTask = (TaskItem)this.owner.appModule.getDownloadCache().findByStateAndId(taskItem.getState(), taskItem.getId());
                if (pauseTask != null)
                    this.owner.appModule.sendPauseRequest(pauseTask);
            }else if (taskItem.getState() == 6) {
                TaskItem resumeTask = (TaskItem)this.owner.appModule.getDownloadCache().findByStateAndId(taskItem.getState(), taskItem.getId());
                if (resumeTask != null)
                    ((GameApplication)this.owner.imContext).getAppModule().sendRetryRequestFor(resumeTask);
            }else if (taskItem.getState() == 4){
                String str = this.owner.appModule.getDownloadHelper().getFilePathByPackage(taskItem.getPackageName(), taskItem.getVersionCode());
                if (str != null)
                    ((GameApplication)this.owner.imContext).installApkFile(
taskItem.getPackageName(), taskItem.getName(), str);
            }else if (taskItem.getState() == 0 || taskItem.getState() == 8){
                SourceInfo sourceInfo = SourceInfoFactory.create(this.owner.getListType());
                ((GameApplication)this.owner.imContext).startDownload(taskItem, sourceInfo);
                // After a download starts, the row's detail panel collapses and the item's
                // expanded flag is cleared, so bindItem keeps the row collapsed on the next bind.
                ItemViewHolder holder = (ItemViewHolder)view.getTag(R.id.viewholder_key);
                holder.detailPanel.setVisibility(View.GONE);
                holder.descText.setMaxLines(1);
                holder.expandArrow.setSelected(false);
                taskItem.setExpanded(false);
            }
        }else if (view.getId() == R.id.action_type_snew_version_info){
        	// Downloads with a source built from the page's list type, then refreshes the page.
        	AppItem taskItem = (AppItem)view.getTag();
            SourceInfo sourceInfo = SourceInfoFactory.create(this.owner.getListType());
            ((GameApplication)this.owner.imContext).downloadApp(taskItem, sourceInfo);
            this.owner.refreshData();
        }else if (view.getId() == R.id.action_type_delete_file){
        	 AppItem taskItem = (AppItem)view.getTag();
            // The delete request carries only the item id in a fresh DownloadTask.
            DownloadTask taskInfo = new DownloadTask();
            taskInfo.setItemId(taskItem.getId());
            this.owner.appModule.sendDeleteRequest(taskInfo);
            this.owner.refreshData();
        }else if (view.getId() == R.id.action_type_one_month_noupdate) {
        	// Calls notifyPackage with false for the item, then refreshes and collapses the row
        	// through the holder kept under the keyed tag.
        	AppItem taskItem = (AppItem)view.getTag();
            ((GameApplication)this.owner.imContext).notifyPackage(taskItem, false);

            this.owner.refreshData();
            ItemViewHolder holder = (ItemViewHolder)view.getTag(R.id.viewholder_key);
            ViewUtils.hide(holder.detailPanel);
            ViewUtils.limitLines(holder.descText, 1);
            holder.expandArrow.setSelected(false);
            taskItem.setExpanded(false);
        }else if (view.getId() == R.id.action_type_cancel_download) {
            AppItem taskItem = (AppItem)view.getTag();
            // A task in state 4 sends no cancel request, but the page is refreshed either way.
            if (taskItem.getState() != 4) {
                DownloadTask taskInfoItem = new DownloadTask();
                taskInfoItem.setItemId(taskItem.getId());
                this.owner.appModule.sendCancelRequest(taskInfoItem);
            }
            this.owner.refreshData();
        }else if (view.getId() == R.id.action_type_apk_delete) {
        	AppItem taskItem = (AppItem)view.getTag();
            // Unlike the delete-file branch, this one sends the cached TaskItem found by state and
            // id, and sends nothing when none matches.
            TaskItem taskInfoItem = (TaskItem)this.owner.appModule.getDownloadCache().findByStateAndId(taskItem.getState(), taskItem.getId());
            if (taskInfoItem != null)
                this.owner.appModule.sendDeleteRequest(taskInfoItem);
            this.owner.refreshData();
            // The holder is found three parents up from the clicked view, where the row root
            // carries it as its plain tag; moving this button within the row layout changes which
            // view that walk reaches.
            ItemViewHolder  holder = (ItemViewHolder)((View)view.getParent().getParent().getParent()).getTag();
            ViewUtils.hide(holder.detailPanel);
            ViewUtils.limitLines(holder.descText, 1);
            holder.expandArrow.setSelected(false);
            taskItem.setExpanded(false);
        }else if (view.getId() == R.id.update_all_view) {
            // Update all: summarize(true) leaves out tasks that are already downloaded, and the
            // page may ask for confirmation before starting the rest.
            SizeSummary summary = this.owner.summarize(true);
            this.owner.confirmUpdateAll(summary.remainingSize, summary.totalSize, summary.items);
        }
    }
}
