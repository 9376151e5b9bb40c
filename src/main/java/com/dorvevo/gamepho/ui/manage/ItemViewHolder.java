/*
 * Holds the widgets of one row in the manage list so each is looked up only once.
 * ManageAdapter.createItemView fills every field and stores the holder as the row's tag and under
 * a keyed tag on two child views. ManageListPage.bindItem and updateActionButtons then write item
 * data into these views.
 */
package com.dorvevo.gamepho.ui.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.ui.AppStateView;
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarPage;

public class ItemViewHolder
{
    public ImageView iconView;
    public TextView nameText;
    public TextView installedVersionText;
    public TextView newVersionText;
    public TextView sizeText;
    public TextView strikeSizeText;
    public RelativeLayout cardLayout;
    public TextView newVersionButton;
    public TextView deleteFileButton;
    public TextView cancelDownloadButton;
    public TextView ignoreButton;
    public AppStateView stateView;
    public TextView descText;
    public LinearLayout detailPanel;
    public ImageView expandArrow;
    public View divider;
    public TextView noteLabel;
    public RelativeLayout progressContainer;
    public LinearLayout normalArea;
    public HiapkDownLoadProgressBarPage progressBar;
    public TextView progressText;
    /**
     * The page that built this holder, set once in the constructor.
     */
    final ManageListPage owner;

    protected ItemViewHolder(ManageListPage page)
    {
        this.owner = page;
    }
}
