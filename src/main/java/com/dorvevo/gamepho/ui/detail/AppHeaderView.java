/*
 * Shows the header of an app detail screen: icon, name, subtitle, info row, and a state button
 * with download progress. Clicks on that button are mapped to an install, download, pause, retry
 * or launch action chosen by the item's state. The constructor binds once when an item is given.
 * The icon comes from the image cache, or a placeholder is shown and an image load is requested,
 * whose completion arrives in onTaskFinished. Chain messages with the listed state codes, and view
 * attachment, both go through flushView, which reruns bindStateView to switch between the info row
 * and the progress bar.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.ui.AppDetailStateView;
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.BaseContainerLayout;

public class AppHeaderView extends BaseContainerLayout implements
		View.OnClickListener, MarketEnvironment {
	private AppItem app;
	/**
	 * Passed unchanged to downloadApp when the state button starts a download.
	 */
	private SourceInfo sourceInfo;
	/**
	 * Taken from the application at construction and used for download paths, the cache and pause
	 * requests.
	 */
	private AppModule appModule;

	public AppHeaderView(Context context, AppItem app, SourceInfo sourceInfo) {
		super(context);
		this.app = app;
		this.sourceInfo = sourceInfo;
		addView(R.layout.app_detail_head);
		appModule = ((GameApplication) this.imContext).getAppModule();
		if (app != null) {
			bindHeader();
		}
	}

	private void bindHeader() {
		// 图标
		ImageInfo imgInfo = ((GameApplication) this.imContext)
				.getImageCacheManager().getImageInfo(app.getImgWraper(), "app_icon",
						R.string.detail_icon_key);

		Drawable cachedIcon = ((GameApplication) this.imContext).getImageCacheManager().getCachedDrawable(imgInfo);
		// On a cache miss, the placeholder icon is shown at once and an image load is requested
		// with this view as listener. onTaskFinished later swaps in the loaded icon.
		if (cachedIcon == null) {
            Drawable d = facModule.resolveDrawable("app_empty_icon",R.drawable.app_empty_icon);
            ((ImageView) findViewById(R.id.detail_app_icon)).setImageDrawable(d);
			 
			ImageLoadEvent event = ((TaskMarkFactory) ((GameApplication) this.imContext)
					.getAppInfoProvider()).createImageMark(imgInfo);
			((UserTaskModule) ((GameApplication) this.imContext)
					.getStatisticsReporter()).getImageResource(this, event, null);
		} else {
			((ImageView) findViewById(R.id.detail_app_icon))
					.setImageDrawable(cachedIcon);
		}

		// 应用名称
		((TextView) findViewById(R.id.detail_appname)).setText(app.getName());
		// 副标题
		((TextView) findViewById(R.id.detail_apptitle)).setText(app.getTitle());
		// 帮助信息
		View infoView = findViewById(R.id.detail_item_info);
		bindInfoRow(app,infoView);

		// 状态
		TextView statusView = (TextView) findViewById(R.id.detail_progress_bar_status);
		// 下载进度条
		HiapkDownLoadProgressBarPage progressBar = (HiapkDownLoadProgressBarPage) findViewById(R.id.detail_progress_bar);
		// The progress bar writes its status into statusView and carries the item in its tag.
		progressBar.setStatusView(statusView);
		progressBar.setTag(app);

		((AppDetailStateView) findViewById(R.id.detail_app_state))
				.setOnClickListener(this);
		// The text button only forwards to the state view's click, see onClick.
		findViewById(R.id.detail_btn_download_txt).setOnClickListener(this);

		bindStateView();
	}
	/**
	 * Mode 1 has no update tag. When both description and tag are non-empty, the description, the
	 * visible tag and the README marker are shown. When the tag is empty, only the description is
	 * set. When only the description is empty, the tag goes into the first text view. Mode 1
	 * therefore always takes the description-only branch.
	 */
	private void bindInfoRow(AppItem app, View infoView) {
		if (infoView != null) {
			TextView descText = (TextView) infoView.findViewById(R.id.detail_item_text1);
			String updateTag;
			if (app.getMode() == 1) {
				updateTag = null;
			} else {
				updateTag = getResources().getString(R.string.update_icon);
			}
			String description=app.getDescription();
			if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(updateTag)){
				descText.setText(description);
				TextView tagText=((TextView) infoView.findViewById(R.id.detail_item_text2));
				tagText.setText(updateTag);
				tagText.setVisibility(View.VISIBLE);
				infoView.findViewById(R.id.detail_README_TAG).setVisibility(View.VISIBLE);
			}else if (TextUtils.isEmpty(updateTag)) {
				descText.setText(description);
			} else if (TextUtils.isEmpty(description))
				descText.setText(updateTag);
		}
	}

	/**
	 * States 5 and 6, which onActionClicked treats as pause and retry, show the progress layout.
	 * Every other state shows the info row.
	 */
	private void bindStateView() {
		// 动作按钮
		((AppDetailStateView) findViewById(R.id.detail_app_state)).setTag(app);
		View infoView = findViewById(R.id.detail_item_info);
		View progressBar = findViewById(R.id.detail_progress_bar_layout);
		int state = app.getState();
		if ((state == 5)
				|| (state == 6)) {
			infoView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			infoView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		// 下载进度条
		((HiapkDownLoadProgressBarPage) findViewById(R.id.detail_progress_bar))
				.setTag(app);
	}

	/**
	 * State 4 installs only if a file path is found for the package and version code. States 0 and
	 * 8 download with sourceInfo. State 5 pauses the cached task found by state and id. State 6
	 * retries only when both the task and the backup directory exist. State 1 launches the
	 * package. Other states do nothing.
	 */
	private void onActionClicked() {
		int state = app.getState();
		if (state == 4) {
			String filePath = appModule.getDownloadHelper().getFilePathByPackage(app.getPackageName(),
					app.getVersionCode());
			if (filePath != null)
				((GameApplication) this.imContext).installApkFile(
						app.getPackageName(), app.getName(), filePath);
		} else if (state == 0) {
			((GameApplication) this.imContext).downloadApp(
					app, sourceInfo);
		} else if (state == 8) {
			((GameApplication) this.imContext).downloadApp(
					app, sourceInfo);
		} else if (state == 5) {
			TaskItem taskItem = (TaskItem) appModule.getDownloadCache().findByStateAndId(
					app.getState(), app.getId()); // 正在下载的任务
			if (taskItem != null)
				appModule.sendPauseRequest(taskItem);
		} else if (state == 6) {
			TaskItem taskItem = (TaskItem) appModule.getDownloadCache().findByStateAndId(
					app.getState(), app.getId());
			String filePath = appModule.getDownloadHelper().getBackupDir();
			if ((taskItem != null) && (filePath != null))
				((GameApplication) this.imContext).getAppModule().sendRetryRequestFor(

						taskItem);

		}  else if (state == 1) {
			((GameApplication) this.imContext)
					.launchPackage(app.getPackageName());
		}
	}

	/**
	 * Only image events with status 0 are handled. The image info is rebuilt with the same key as
	 * in bindHeader and loaded from the cache; a null drawable leaves the placeholder.
	 */
	@Override
	public void onTaskFinished(LoadEvent evt, ServiceException exp, Object result) {
		if (((evt instanceof ImageLoadEvent))
				&& (evt.getStatus() == 0)) {
			ImageInfo imgInfo = ((GameApplication) this.imContext)
					.getImageCacheManager().getImageInfo(app.getImgWraper(),
							"app_icon", R.string.detail_icon_key);
			 Drawable imgDrawable = ((GameApplication) this.imContext)
					.getImageCacheManager().loadDrawable(imgInfo);
			if (imgDrawable != null)
				((ImageView) findViewById(R.id.detail_app_icon))
						.setImageDrawable(imgDrawable);
		}
	}

	/**
	 * Runs the base refresh first, then re-evaluates which of the info row and progress bar is
	 * visible.
	 */
	public void flushView(int op)
	{
		super.flushView(op);
		bindStateView();
	}

	/**
	 * Listed codes refresh this view and are not passed on. Any other code goes to the superclass.
	 */
	public void handleChainMessage(Message message)
	{
		int what = message.what;
		switch (what)
		{
		case 103:
		case 104:
		case 111:
		case 112:
		case 113:
		case 114:
		case 4201:
		case 4202:
		case 4203:
		case 4204:
		case 4205:
		case 4206:
		case 4207:
		case 4208:
		case 4209:
		case 4211:
		case 4213:
		case 4221:
		case 4222:
		case 4223:
		case 4224:
		case 4225:
			flushView(what);
			return;
		}
		super.handleChainMessage(message);
	}

	public void onClick(View v){
		switch (v.getId()){
			case R.id.detail_app_state:
				onActionClicked();
				return;
			case R.id.detail_btn_download_txt:
				findViewById(R.id.detail_app_state).performClick();
				return;
		}
	}

	/**
	 * Calls flushView(0), so attaching re-evaluates the state views.
	 */
	public void onViewAttach()
	{
		flushView(0);
	}
}
