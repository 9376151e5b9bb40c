/*
 * A list panel of the download tasks in the app module's download cache. It supplies the adapter,
 * the empty, loading and reload views, and a top network tip, and it handles row expansion. The
 * tasks field is read at construction and replaced in flushView before the base class redraws.
 * Because the adapter reads that same field, the list only changes after a flush. Clicking a row
 * toggles its expand area and records the choice on the task, which updateItemState reads back
 * when rows are rebound.
 */
package com.dorvevo.gamepho.ui.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.util.ViewUtils;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.HeaderView;
import com.dorvevo.marketui.list.ListPanel;

import java.util.List;

public class AppManageList extends ListPanel{
	/**
	 * These initializers run after the ListPanel constructor returns, so they depend on imContext
	 * being set by then.
	 */
	AppModule appModule = ((GameApplication)imContext).getAppModule();
	List<TaskItem> tasks = appModule.getDownloadCache().getAllItems();
	
	public AppManageList(Context context){
		super(context);
	}
	
	// shows the action row of an expanded item and the buttons fitting the task state
	void updateItemState(RelativeLayout container,
			LinearLayout expandLayout, TaskItem task){
		TextView openButton = (TextView) expandLayout
				.findViewById(R.id.av_btn_action_open);
		TextView uninstallButton = (TextView) expandLayout
				.findViewById(R.id.av_btn_action_uninstall);
		TextView removeButton = (TextView) expandLayout
				.findViewById(R.id.av_btn_action_remove);
		if (task.isExpanded()) {
			container.setBackgroundResource(R.drawable.download_item_bg_expanded);
			expandLayout.setVisibility(View.VISIBLE);
		} else {
			container.setBackgroundResource(R.drawable.download_item_bg);
			expandLayout.setVisibility(View.GONE);
		}

		// Button sets by state: 10 and 2 show open and a disabled uninstall; 4 shows open and an
		// enabled uninstall; 8 shows open only; 5 and 6 show open and remove; any other state
		// hides all three. Because views are reused, state 4 must set uninstall back to enabled.
		switch (task.getState()) {

		case 10:
			openButton.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			uninstallButton.setEnabled(false);
			removeButton.setVisibility(View.GONE);
			break;

		case 8:
			openButton.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.GONE);
			break;

		case 5:
		case 6:
			openButton.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.VISIBLE);
			break;

		case 4:
			openButton.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			uninstallButton.setEnabled(true);
			removeButton.setVisibility(View.GONE);
			break;

		case 2:
			openButton.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			uninstallButton.setEnabled(false);
			removeButton.setVisibility(View.GONE);
			break;

		default:
			openButton.setVisibility(View.GONE);
			uninstallButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.GONE);
		}

		// For a task whose package is this app's own, open is always hidden, overriding the state
		// table.
		if (((GameApplication) this.imContext).getPackageName().equals(
				task.getPackageName()))
			openButton.setVisibility(View.GONE);
	}

	private void updateHintVisibility(TextView hintView) {
		// The network tip is hidden when downloads are allowed on every network, when Wi-Fi is
		// connected, or when the download cache is empty; otherwise it is shown.
		if ((((GameApplication) this.imContext).getBaseConfig().isDownloadInAllNetwork())
				|| (NetworkState.isWifiConnected(this.imContext))
				|| (isTaskListLocked()))
			hintView.setVisibility(View.GONE);
		else
			hintView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected View createLoadingView(Context context) {
		TipsLoadingView loadingView = new TipsLoadingView(getContext());
		loadingView.setClickable(true);
		return loadingView;
	}
	@Override
	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		// Picks the image key and size the same way the adapter's bind does, so that the icons
		// loaded by the base panel match the ones shown. The holder must be a TaskItem.
		return ((GameApplication) this.imContext).getPackageName().equals(
				((TaskItem) holder).getPackageName())
				? ((GameApplication) this.imContext).getImageCacheManager()
						.getImageInfo(holder.getImgWraper(), "apk_icon", R.string.apk_icon_size)
				: ((GameApplication) this.imContext).getImageCacheManager()
						.getImageInfo(holder.getImgWraper(), "app_icon", R.string.app_icon_size);
	}
	@Override
	protected void onItemClick(View view, Object item) {
		AppItemViewHolder holder = (AppItemViewHolder) view
				.getTag();
		TaskItem task = (TaskItem) item;
		// Toggles by the current visibility of the expand area, not by the task's flag, and only
		// expanding rebuilds the button set.
		if ((holder != null) && (task != null))
			if (holder.expandLayout.getVisibility() == View.VISIBLE) {
				ViewUtils.hide(holder.expandLayout);
				holder.container
						.setBackgroundResource(R.drawable.download_item_bg);
				task.setExpanded(false);
			} else {
				ViewUtils.show(holder.expandLayout);
				holder.container
						.setBackgroundResource(R.drawable.download_item_bg_expanded);
				task.setExpanded(true);
				updateItemState(holder.container,
						holder.expandLayout, task);
			}
	}
	@Override
	protected void onItemClicked(AdapterView parent, View view,
			int position, long id) {
		super.onItemClicked(parent, view, position, id);
		AppItemViewHolder holder = (AppItemViewHolder) view
				.getTag();
		// keep an expanded item near the bottom fully in view
		if ((holder != null)
				&& (holder.expandLayout.getVisibility() == View.VISIBLE)
				&& ((position == this.adapterView.getLastVisiblePosition()) || (position == -1 + this.adapterView
						.getLastVisiblePosition())))
			this.adapterView.setSelection(position);
	}
	@Override
	protected void styleList(ListView listView) {
		super.styleList(listView);
		int padding = (int) getContext().getResources().getDimension(
				R.dimen.hiapk_global_padding);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setPadding(padding, 0, padding, 0);
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setFadingEdgeLength(getResources()
				.getDimensionPixelSize(R.dimen.hiapk_fading_edge_strength));
	}
	
	@Override
	protected void onLoadEvent(LoadEvent event) {
		this.appModule.getServiceHelper().initDownloadTasks(this, event);
	}

	@Override
	protected View createEmptyView() {
		Drawable background = this.facModule.resolveDrawable("empty_view_bg",
				R.drawable.empty_view_bg);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.manage_empty_view, null);
		((TextView) view.findViewById(R.id.emptyViewText))
				.setText(getResources().getString(R.string.manage_download_empty));
		((ImageView) view.findViewById(R.id.empty_load_image))
				.setImageDrawable(background);
		return view;
	}

	@Override
	protected View createTopView() {
		TextView textView = new TextView(getContext());
		textView
				.setText(getResources().getString(R.string.manage_download_network_tip));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(
				R.color.manage_network_tip_color));
		textView.setId(R.id.section_network_warning);
		updateHintVisibility(textView);
		return textView;
	}

	@Override
	public void refreshEmptyState() {
		super.refreshEmptyState();
		// After the base behaviour, when the data key's status is 0 the empty view follows the
		// adapter count: a count of zero shows it, any other count hides it.
		if (dataKey.getStatus() == 0)
			if (getDataAdapter().getCount() == 0) {
				showEmptyView();
			} else {
				hideEmptyView();
			}
	}
	@Override
	protected Button createReloadButton() {
		Button button = (Button) LayoutInflater.from(getContext())
				.inflate(R.layout.manage_reload_button, null)
				.findViewById(R.id.mui_load_wait_button_id);

		button.setBackgroundDrawable(this.facModule.resolveDrawable(
				"mui__btn_reload_note", R.drawable.mui__btn_reload_note));
		return button;
	}

	@Override
	protected HeaderView createHeaderView(Context context) {
		return null;
	}

	@Override
	protected BaseAdapter createAdapter() {
		// The panel passes itself both as owner and as the popup container.
		return new AppManageAdapter(this, this);
	}
	@Override
	public void flushView(int state) {
		// Reloads tasks from the cache and updates the tip before the base flush, so the redraw
		// sees the new list. The tip view is found by the id set in createTopView.
		this.tasks = this.appModule.getDownloadCache().getAllItems();
		updateHintVisibility((TextView) findViewById(R.id.section_network_warning));
		super.flushView(state);
	}
	public boolean isTaskListLocked() {
		// Returns true when the download cache is empty; the network tip uses this to hide itself.
		return this.appModule.getDownloadCache().isEmpty();

		}

}
