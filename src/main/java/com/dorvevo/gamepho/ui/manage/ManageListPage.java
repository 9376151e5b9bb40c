/*
 * Shows pending app updates and ignored updates as an expandable list, with a header that
 * summarises the size left to download and offers an update-all action. ManageAdapter fills
 * taskList and historyList from the task cache and calls back into bindItem, updateActionButtons
 * and onItemClick. This class formats each row, toggles its detail panel and decides which action
 * buttons a task's state allows. Update-all requests, from the header button or chain message
 * 2522, go through summarize and confirmUpdateAll, which asks for confirmation on large downloads
 * away from wifi before retrying the tasks. Load events also trigger an update check on the
 * application, and update-task results are forwarded to it.
 */
package com.dorvevo.gamepho.ui.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.util.ViewUtils;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ApkFileItem;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.list.ExpandableListPanel;

import java.util.List;

public class ManageListPage extends ExpandableListPanel
{
    protected AppModule appModule;
    /**
     * Pending and ignored tasks, replaced each time ManageAdapter.getItems runs. summarize and
     * refreshSummary read taskList, so getItems must have run before them.
     */
    List taskList;
    List historyList;
    /**
     * Summary label and update-all button from the group "0" header, assigned in
     * ManageAdapter.getGroupView just before it calls refreshSummary.
     */
    TextView sizeText;
    TextView updateAllButton;

    public ManageListPage(Context context)
    {
        super(context, false, false);
        // imContext must be the GameApplication, because the app module comes from it here and
        // later actions cast it again.
        this.appModule = ((GameApplication)this.imContext).getAppModule();
    }

    /**
     * Shows a long toast with the formatted remaining size only when that size is non-zero, then
     * asks the app module to retry every given item.
     */
    private void updateAll(int remainingSize, List items)
    {
        if (remainingSize != 0)
            Toast.makeText(this.imContext, getResources().getString(R.string.manage_update_all_toast, new Object[] { AppUtils.formatSize(remainingSize) }), Toast.LENGTH_LONG).show();
        this.appModule.retryItems(items);
    }

    /**
     * Chooses which action buttons are visible. ApkFileItem rows show none, and ignored rows
     * (group "1") show only the new-version button. Pending rows go by state: 2 and 10 show
     * new-version plus a disabled delete, 4 the same with delete enabled, 5 and 6 new-version plus
     * cancel, 8 new-version plus ignore, and any other state none. Each branch sets the visibility
     * of all four buttons, so a recycled row carries no stale visibility.
     */
    void updateActionButtons(View itemView, AppItem taskItem)
    {
        ItemViewHolder holder = (ItemViewHolder)itemView.getTag();
        if ((taskItem instanceof ApkFileItem)) {
            holder.newVersionButton.setVisibility(View.GONE);
            holder.deleteFileButton.setVisibility(View.GONE);
            holder.ignoreButton.setVisibility(View.GONE);
            holder.cancelDownloadButton.setVisibility(View.GONE);
        } else if ("1".equals(taskItem.getGroupName())) {
            holder.newVersionButton.setVisibility(View.VISIBLE);
            holder.deleteFileButton.setVisibility(View.GONE);
            holder.ignoreButton.setVisibility(View.GONE);
            holder.cancelDownloadButton.setVisibility(View.GONE);
        } else {
            switch (taskItem.getState()) {
                case 2:
                    holder.newVersionButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setEnabled(false);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.cancelDownloadButton.setVisibility(View.GONE);
                    break;
                case 10:
                    holder.newVersionButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setEnabled(false);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.cancelDownloadButton.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.newVersionButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setEnabled(true);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.cancelDownloadButton.setVisibility(View.GONE);
                    break;
                case 6:
                    holder.newVersionButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setVisibility(View.GONE);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.cancelDownloadButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.newVersionButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setVisibility(View.GONE);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.cancelDownloadButton.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    holder.newVersionButton.setVisibility(View.VISIBLE);
                    holder.deleteFileButton.setVisibility(View.GONE);
                    holder.ignoreButton.setVisibility(View.VISIBLE);
                    holder.cancelDownloadButton.setVisibility(View.GONE);
                    break;
                case 0:
                case 1:
                case 3: case 7:
                case 9:
                default:
                    holder.newVersionButton.setVisibility(View.GONE);
                    holder.deleteFileButton.setVisibility(View.GONE);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.cancelDownloadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Totals sizes over taskList, skipping downloaded tasks when filterCompleted is true.
     * downloadedSize adds the result-info code when present, otherwise the full size, so a task
     * without result info adds nothing to remainingSize. Example: sizes 1000 and 2000, the first
     * with result code 400 and the second with none, give total 3000, downloaded 2400 and
     * remaining 600.
     */
    SizeSummary summarize(boolean filterCompleted)
    {
        SizeSummary summary = new SizeSummary(this);
        for (int i = 0; i < this.taskList.size(); i++) {
            AppItem taskItem = (AppItem)this.taskList.get(i);
            if ((!filterCompleted) || (!taskItem.isDownloaded())) {
                summary.items.add(taskItem);
                summary.totalSize += taskItem.getSize();
                if (taskItem.getResultInfo() != null){
                    summary.downloadedSize += taskItem.getResultInfo().getCode();
                }else{
                    summary.downloadedSize += taskItem.getSize();
                }
                summary.remainingSize = (summary.totalSize - summary.downloadedSize);
            }
        }
        return summary;
    }

    /**
     * With tasks, shows the summary and hides the empty view. If some size remains, the update-all
     * label gets the task count appended and the label shows the remaining size; otherwise the
     * label shows only the downloaded total. Example: three tasks with 600 remaining append "(3)"
     * to the button text. With no tasks, the empty view replaces the summary.
     */
    final void refreshSummary()
    {
        if (this.taskList.size() > 0) {
            showSummary();
            hideEmptyView();
            // summarize(false) counts downloaded tasks too, unlike the update-all path, which
            // passes true.
            SizeSummary summary = summarize(false);
            if (summary.remainingSize > 0) {
                this.updateAllButton.setText(getResources().getText(R.string.manage_update_all) + String.format("(%s)", new Object[] { Integer.valueOf(this.taskList.size()) }));
                String formattedSize = AppUtils.formatSize(summary.remainingSize);
                this.sizeText.setText(getResources().getString(R.string.manage_update_all_size, new Object[] { formattedSize }));
            } else {
                this.sizeText.setText(AppUtils.formatSize(summary.downloadedSize));
            }
        } else {
            showEmptyView();
            hideSummary();
        }
    }

    @Override
    protected View createLoadingView(Context context)
    {
        // Making it clickable lets the loading view consume taps instead of passing them to views
        // beneath it.
        TipsLoadingView view = new TipsLoadingView(getContext());
        view.setClickable(true);
        return view;
    }

    @Override
    protected ImageInfo getImageInfo(ImageWrapperHolder holder)
    {
        // ApkFileItem holders use the apk icon key and size resource; every other holder uses the
        // app icon ones.
        if ((holder instanceof ApkFileItem)){
            return ((GameApplication)this.imContext).getImageCacheManager().getImageInfo(holder.getImgWraper(), "apk_icon", R.string.apk_icon_size);
        }
        return ((GameApplication)this.imContext).getImageCacheManager().getImageInfo(holder.getImgWraper(), "app_icon", R.string.app_icon_size);
    }

    /**
     * Starts at once when wifi is connected or totalSize is below 5120, in the same units as
     * AppItem.getSize. Otherwise a non-cancelable dialog shows the formatted total and runs the
     * update only from the positive button. The wifi check uses totalSize, while the toast in
     * updateAll reports remainingSize.
     */
    public void confirmUpdateAll(final int remainingSize, int totalSize, final List items)
    {
        // Large downloads without wifi need a confirmation first
        if ((NetworkState.isWifiConnected(this.imContext)) || (totalSize < 5120))
        {
            updateAll(remainingSize, items);
            refreshData();
            return;
        }

        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.manage_network_dialog_title))
                .setMessage(getResources().getString(R.string.manage_network_dialog_message, new Object[] { AppUtils.formatSize(totalSize) }))
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Any key event, back included, dismisses the dialog without updating;
                    // returning true consumes the key.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        dialog.dismiss();
                        return true;
                    }
                })
                .setPositiveButton(getResources().getString(R.string.manage_dialog_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ManageListPage.this.updateAll(remainingSize, items);
                        ManageListPage.this.refreshData();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.manage_dialog_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Toggles the row's detail panel. Clicks are ignored when the holder, the item or its package
     * name is missing. Expanding also recomputes the action buttons. The item's expanded flag is
     * kept in step so that bindItem restores the same state when the row is rebound.
     */
    @Override
    protected void onItemClick(View itemView, Object item)
    {
        ItemViewHolder holder = (ItemViewHolder)itemView.getTag();
        AppItem taskItem = (AppItem)item;
        if ((holder == null) || (taskItem == null)) {
            return;
        }
        if (taskItem.getPackageName() == null)
            return;
        holder.divider.setVisibility(View.VISIBLE);
        if (holder.detailPanel.getVisibility() == View.VISIBLE)
        {
            ViewUtils.hide(holder.detailPanel);
            ViewUtils.limitLines(holder.descText, 1);
            holder.expandArrow.setSelected(false);
            taskItem.setExpanded(false);
        }
        else
        {
            ViewUtils.show(holder.detailPanel);
            ViewUtils.expandLines(holder.descText, 1);
            holder.expandArrow.setSelected(true);
            taskItem.setExpanded(true);
            updateActionButtons(itemView, taskItem);
        }
    }

    /**
     * When an expanded row is the last or second-to-last visible one, setSelection moves the list
     * to that position so more of its detail panel can be seen.
     */
    @Override
    protected void onItemClicked(AdapterView parent, View view, int position, long id)
    {
        super.onItemClicked(parent, view, position, id);
        ItemViewHolder holder = (ItemViewHolder)view.getTag();
        if ((holder != null) && (holder.detailPanel.getVisibility() == View.VISIBLE) && ((position == this.adapterView.getLastVisiblePosition()) || (position == -1 + this.adapterView.getLastVisiblePosition())))
        {
            this.adapterView.setSelection(position);
        }
    }

    @Override
    protected void styleExpandableList(ExpandableListView expandableList)
    {
        super.styleExpandableList(expandableList);
        // getDimension returns a pixel float; the cast truncates it before it is used as left and
        // right padding.
        int padding = (int)getContext().getResources().getDimension(R.dimen.hiapk_global_padding);
        expandableList.setDivider(null);
        expandableList.setSelector(android.R.color.transparent);
        expandableList.setPadding(padding, 0, padding, 0);
    }

    /**
     * Fills a row from the item. When the installed and new version names match, both labels add
     * version codes so the two can be told apart. When the names differ, only names are shown.
     * With no installed version, the first label shows the item's category instead.
     */
    protected void bindItem(ItemViewHolder holder, AppItem taskInfo) {
        holder.nameText.setText(taskInfo.getName());
        String installedVersion  = taskInfo.getInstalledVersionName();
        String newVersion = taskInfo.getVersionName();
        if (installedVersion != null) {
            if (installedVersion.equals(newVersion)) {
                holder.installedVersionText.setText(getResources().getString(R.string.manage_installed_version_code, new Object[] { installedVersion, Integer.valueOf(taskInfo.getInstalledVersionCode()) }));
                holder.newVersionText.setText(getResources().getString(R.string.manage_new_version_code, new Object[] { newVersion, Integer.valueOf(taskInfo.getVersionCode()) }));
            } else {
                holder.installedVersionText.setText(getResources().getString(R.string.manage_installed_version, new Object[] { installedVersion }));
                holder.newVersionText.setText(getResources().getString(R.string.manage_new_version, new Object[] { newVersion }));
            }
        }else {
            holder.installedVersionText.setText(taskInfo.getCategory());

            holder.newVersionText.setText(getResources().getString(R.string.manage_new_version, new Object[] { newVersion }));
        }

        // Size area: an item with result info shows its full size struck through, plus the result
        // code formatted as a size in the FailedText string. A downloaded item shows
        // DownloadingText beside the struck size. Otherwise the plain size is shown and the struck
        // label is made INVISIBLE, which keeps its space.
        if (taskInfo.getResultInfo() != null)
        {
            String size = AppUtils.formatSize(taskInfo.getSize());
            SpannableString sizeSpan = new SpannableString(getResources().getString(R.string.hiapk_list_item_strike_size, new Object[] { size }));
            // Both spans cover the last size.length() characters, which is the size text only if
            // the string resource ends with the size.
            sizeSpan.setSpan(new StrikethroughSpan(), sizeSpan.length() - size.length(), sizeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sizeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hiapk_color_sub_title)), sizeSpan.length() - size.length(), sizeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.strikeSizeText.setVisibility(View.VISIBLE);
            holder.strikeSizeText.setText(sizeSpan);
            ResultInfo resultInfo = taskInfo.getResultInfo();
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(getResources().getString(R.string.FailedText, new Object[] { AppUtils.formatSize(resultInfo.getCode()) }));
            holder.sizeText.setTextColor(getResources().getColor(R.color.hiapk_color_unfold_alternate_text));
        } else if (taskInfo.isDownloaded()) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(getResources().getString(R.string.DownloadingText));
            holder.sizeText.setTextColor(getResources().getColor(R.color.hiapk_color_sub_title));
            String size = AppUtils.formatSize(taskInfo.getSize());
            SpannableString sizeSpan = new SpannableString(getResources().getString(R.string.hiapk_list_item_strike_size, new Object[] { size }));
            sizeSpan.setSpan(new StrikethroughSpan(), sizeSpan.length() - size.length(), sizeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sizeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hiapk_color_sub_title)), sizeSpan.length() - size.length(), sizeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.strikeSizeText.setVisibility(View.VISIBLE);
            holder.strikeSizeText.setText(sizeSpan);
        } else {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(AppUtils.formatSize(taskInfo.getSize()));
            holder.sizeText.setTextColor(getResources().getColor(R.color.hiapk_color_sub_title));
            holder.strikeSizeText.setVisibility(View.INVISIBLE);
        }

        // A null or whitespace-only note falls back to the no-note string.
        if ((taskInfo.getUpdateNote() != null) && (taskInfo.getUpdateNote().trim().length() > 0)) {
            holder.descText.setText(taskInfo.getUpdateNote());
            holder.noteLabel.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setText(getResources().getString(R.string.manage_no_update_note));
        }

        // The expanded state comes from the item rather than the view because views are recycled
        // across items; an expanded row shows up to 50 description lines, a collapsed one shows
        // one.
        if (taskInfo.isExpanded()) {
            holder.detailPanel.setVisibility(View.VISIBLE);
            holder.descText.setMaxLines(50);
            holder.expandArrow.setSelected(true);
        } else {
            holder.detailPanel.setVisibility(View.GONE);
            holder.descText.setMaxLines(1);
            holder.expandArrow.setSelected(false);
        }

        Drawable icon;
        if (taskInfo instanceof ApkFileItem)
            icon = imageLoader.getDrawableByWrapper(taskInfo, "apk_icon", R.string.apk_icon_size);
        else {
            icon = imageLoader.getDrawableByWrapper(taskInfo, "app_icon", R.string.app_icon_size);
        }
        // When the image loader returns no icon, the row shows the app_empty_icon drawable
        // resolved through facModule.
        if (icon == null){
            icon = facModule.resolveDrawable("app_empty_icon", R.drawable.app_empty_icon);
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(icon);
        }
        holder.stateView.setTag(taskInfo);
        // ManageAdapter.onClick reads the item back from cardLayout's plain tag, replacing the
        // holder that createItemView stored there.
        holder.cardLayout.setTag(taskInfo);
    }

    @Override
    protected void onLoadEvent(LoadEvent loadEvent) {
        ((GameApplication)this.imContext).checkUpdates(true, true, false);
        ReflectiveDispatcher.reattach(this, loadEvent);
    }

    @Override
    public void onTaskFinished(LoadEvent loadEvent, ServiceException serviceException, Object obj) {
        // After the base handling, results of a SoftwareUpdateTaskMark are also forwarded to the
        // application; other events get only the base handling.
        super.onTaskFinished(loadEvent, serviceException, obj);
        if ((loadEvent instanceof SoftwareUpdateTaskMark)) {
            ((GameApplication)this.imContext).onTaskFinished(loadEvent, serviceException, obj);
        }
    }

    @Override
    protected View createEmptyView() {
        Drawable drawable = this.facModule.resolveDrawable("empty_view_bg", R.drawable.empty_view_bg);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.manage_empty_view, null);
        ((TextView)view.findViewById(R.id.emptyViewText)).setText(getResources().getString(R.string.manage_update_empty));
        ((ImageView)view.findViewById(R.id.empty_load_image)).setImageDrawable(drawable);
        return view;
    }

    @Override
    protected Button createReloadButton() {
        // Only the button is kept from the inflated layout, and its background is replaced with a
        // drawable resolved through facModule.
        Button button = (Button)LayoutInflater.from(getContext()).inflate(R.layout.manage_reload_button, null).findViewById(R.id.mui_load_wait_button_id);
        button.setBackgroundDrawable(this.facModule.resolveDrawable("mui__btn_reload_note", R.drawable.mui__btn_reload_note));
        return button;
    }

    @Override
    protected void initHeader(Context context) {
        // Setting up the header also cancels the software update notification through the
        // application's notification helper.
        super.initHeader(context);
        ((GameApplication)this.imContext).getNotificationHelper().cancelNotify(R.id.notify_software_upate_info);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The page serves as both the adapter's owner and its container.
        return new ManageAdapter(this, this);
    }

    protected int getListType() {
        // Passed to SourceInfoFactory.create whenever a download starts from this page.
        return 49;
    }

    @Override
    public void handleChainMessage(Message msg) {
        // After the base handling, message 2522 runs the same update-all path as the header
        // button: summarize(true), then confirmUpdateAll. Other message codes get only the base
        // handling.
        super.handleChainMessage(msg);
        switch(msg.what) {
            case 2522:
                SizeSummary summary = summarize(true);
                confirmUpdateAll(summary.remainingSize, summary.totalSize, summary.items);
                break;
        }
    }
}
