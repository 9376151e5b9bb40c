/*
 * Builds and binds the rows of the download-task list, reading tasks from the owning panel's
 * shared tasks field. It routes clicks on a row's action area and on its open, uninstall and
 * remove buttons to download requests or app actions. Each row is inflated once and its child
 * views are cached in a holder stored as the view tag, then rebound on reuse. Each clickable child
 * carries its task as a tag, so onClick relies on a bind having set those tags. Remove and
 * uninstall also collapse the row and close the popup.
 */
package com.dorvevo.gamepho.ui.manage;

import android.graphics.drawable.Drawable;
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
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarDownload;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.adapter.PopupAdapter;

class AppManageAdapter extends PopupAdapter implements View.OnClickListener {
	final AppManageList owner;

	public AppManageAdapter(AppManageList list, BaseContainerLayout container) {
		super(container);
		this.owner = list;
	}

	/**
	 * Inflates a row, caches its children in a holder, and registers this adapter as click
	 * listener on the action area and the three buttons. It then lets the owner update the view's
	 * facade. The parent argument is not used for inflation.
	 */
	protected View createItemView(ViewGroup parent) {
		View view = LayoutInflater.from(this.owner.getContext())
				.inflate(R.layout.app_download_task_item, null);
		AppItemViewHolder holder = new AppItemViewHolder(this.owner);
		holder.container = (RelativeLayout) view
				.findViewById(R.id.candidate_view_container);
		holder.icon = (ImageView) view.findViewById(R.id.candidate_view_icon);
		holder.nameText = (TextView) view
				.findViewById(R.id.candidate_view_name_text);
		holder.hintText = (TextView) view
				.findViewById(R.id.candidate_view_hint_text);
		holder.sizeText = (TextView) view.findViewById(R.id.candidate_view_size);
		holder.progressBar = (HiapkDownLoadProgressBarDownload) view
				.findViewById(R.id.candidate_view_progressbar);
		holder.progressText = (TextView) view
				.findViewById(R.id.candidate_view_progress_text);
		holder.progressLayout = (RelativeLayout) view
				.findViewById(R.id.candidate_view_progress_layout);
		holder.stateView = (AppStateView) view
				.findViewById(R.id.candidate_view_state);
		holder.actionLayout = (RelativeLayout) view
				.findViewById(R.id.candidate_view_action_layout);
		holder.actionLayout.setOnClickListener(this);
		holder.expandLayout = (LinearLayout) view
				.findViewById(R.id.candidate_view_expand_layout);
		holder.openButton = (TextView) view
				.findViewById(R.id.av_btn_action_open);
		holder.openButton.setOnClickListener(this);
		holder.uninstallButton = (TextView) view
				.findViewById(R.id.av_btn_action_uninstall);
		holder.uninstallButton.setOnClickListener(this);
		holder.removeButton = (TextView) view
				.findViewById(R.id.av_btn_action_remove);
		holder.removeButton.setOnClickListener(this);
		view.setTag(holder);
		this.owner.updateFacadeForView(view);
		return view;
	}

	/**
	 * Tags the state view and the action area with the task so that click handling can read it
	 * back. The state argument is not used here.
	 */
	protected void setItemTags(int state, TaskItem task, AppStateView stateView,
			RelativeLayout actionLayout) {
		stateView.setTag(task);
		actionLayout.setTag(task);
	}

	protected void bindItemView(View view, TaskItem task) {
		AppItemViewHolder holder = (AppItemViewHolder) view.getTag();
		holder.nameText.setText(task.getName());
		holder.sizeText.setText(AppUtils.formatSize(task.getSize()));
		holder.hintText.setText(this.owner.getResources().getString(
				R.string.manage_download_version, new Object[] { task.getLabel() }));
		int state = task.getState();
		holder.progressBar.setTag(task);
		holder.progressBar.setStatusView(holder.progressText);
		// In state 4 the progress area is hidden but keeps its space (INVISIBLE, not GONE); every
		// other state shows it.
		if (state == 4) {
			holder.progressLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.progressLayout.setVisibility(View.VISIBLE);
		}

		this.setItemTags(state, task, holder.stateView, holder.actionLayout);
		Drawable drawable;
		// A task whose package is this app's own uses the apk_icon key and size, any other uses
		// app_icon. When the loader returns nothing, the empty-icon placeholder is set, which also
		// replaces any icon left from a recycled row.
		if (((GameApplication) this.owner.imContext).getPackageName()
				.equals(task.getPackageName())) {
			drawable = this.owner.imageLoader.getDrawableByWrapper(task, "apk_icon",
					R.string.apk_icon_size);
		} else {
			drawable = this.owner.imageLoader.getDrawableByWrapper(task, "app_icon",
					R.string.app_icon_size);
		}

		if (drawable == null) {
			drawable = this.owner.facModule.resolveDrawable("app_empty_icon",
					R.drawable.app_empty_icon);
			holder.icon.setImageDrawable(drawable);
		} else {
			holder.icon.setImageDrawable(drawable);
		}

		// Expansion and the button set are refreshed on every bind because a reused view may still
		// show another task's layout.
		this.owner.updateItemState(holder.container, holder.expandLayout,
				task);
		holder.removeButton.setTag(task);
		holder.uninstallButton.setTag(task);
		holder.openButton.setTag(task);
	}

	@Override
	public int getCount() {
		return this.owner.tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return this.owner.tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((TaskItem) this.owner.tasks.get(position)).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A given convertView is reused; a null item leaves the reused view showing its previous
		// content.
		if (convertView == null) {
			convertView = this.createItemView(parent);
		}

		TaskItem task = (TaskItem) this.getItem(position);
		if (task != null) {
			this.bindItemView(convertView, task);
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.candidate_view_action_layout) {
			TaskItem task = (TaskItem) view.getTag();
			// The action area acts by state: 5 sends a pause request, 6 a retry, and 4 installs
			// the downloaded file. Any other state does nothing.
			if (task.getState() == 5) {
				this.owner.appModule.sendPauseRequest(task);
			} else if (task.getState() == 6) {
				((GameApplication) this.owner.imContext).getAppModule().sendRetryRequestFor(task);
			} else if (task.getState() == 4) {
				((GameApplication) this.owner.imContext).installApkFile(
						task.getPackageName(), task.getName(), task.getFilePath());
			}
		} else if (view.getId() == R.id.av_btn_action_remove) {
			TaskItem task = (TaskItem) view.getTag();
			// A cancel request is sent only when the state is not 4, but the row is collapsed in
			// every case.
			if (task.getState() != 4) {
				this.owner.appModule.sendCancelRequest(task);
			}

			task.setExpanded(false);
			this.dismissPopup();
		} else if (view.getId() == R.id.av_btn_action_uninstall) {
			TaskItem task = (TaskItem) view.getTag();
			((GameApplication) this.owner.imContext).getNotificationHelper().cancelAppNotify(task);
			this.owner.appModule.sendDeleteRequest(task);
			task.setExpanded(false);
			this.dismissPopup();
		} else if (view.getId() == R.id.av_btn_action_open) {

			TaskItem task = (TaskItem) view.getTag();
			((GameApplication) this.owner.imContext).launchPackage(
					task.getPackageName());
			this.dismissPopup();
		}

	}
}
