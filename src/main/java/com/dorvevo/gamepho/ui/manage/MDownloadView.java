/*
 * A menu download icon that shows the manager image while the download cache has items, and a hint
 * image while software-update tasks exist. updateState recomputes both images from the app
 * module's caches on each call. For state 4201 it also restarts the manager animation. init calls
 * it once with -999, after inflating the layout and finding the views it needs.
 */
package com.dorvevo.gamepho.ui.manage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketui.BaseContainerLayout;

import java.util.List;

public class MDownloadView extends BaseContainerLayout {
	private AppModule appModule;
	private ImageView menuDownloadEmpty;
	private ImageView menuDownloadHint;
	private ImageView menuDownloadManager;

	public MDownloadView(Context context) {
		super(context);
		this.init();
	}

	public MDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		this.appModule = ((GameApplication) this.imContext).getAppModule();
		LayoutInflater.from(this.getContext()).inflate(R.layout.menu_download_view, this, true);
		this.menuDownloadEmpty = (ImageView) this
				.findViewById(R.id.menu_download_empty);
		this.menuDownloadManager = (ImageView) this
				.findViewById(R.id.menu_download_manager);
		this.menuDownloadHint = (ImageView) this
				.findViewById(R.id.menu_download_hint);
		this.updateState(-999);
		this.setBackgroundResource(R.drawable.action_download_bg);
	}

	public void showDownloading() {
		if (this.menuDownloadManager.getVisibility() == GONE) {
			this.menuDownloadManager.setVisibility(VISIBLE);
		}

		// restart the download animation
		AnimationDrawable drawable = (AnimationDrawable) this.menuDownloadManager
				.getDrawable();
		// Stopping first makes start replay the frames from the beginning. The manager image's
		// drawable must be an AnimationDrawable, or the cast fails.
		drawable.stop();
		drawable.start();
	}

	public void updateState(int state) {
		if (4201 == state) {
			this.showDownloading();
		}

		// Visibility is set after showDownloading, so with an empty cache a 4201 call still ends
		// with the icon hidden.
		if (this.appModule.getDownloadCache().getAllItems().size() > 0) {
			this.menuDownloadManager.setVisibility(VISIBLE);
		} else {
			this.menuDownloadManager.setVisibility(GONE);
		}

		List list = this.appModule.getTaskCache().getItemsOfType(
				((GameApplication) this.imContext).getAppModule().getTaskMarkManager()
						.getSoftwareUpdateTaskMark(false));
		if (list != null && list.size() > 0) {
			this.menuDownloadHint.setVisibility(VISIBLE);
		} else {
			this.menuDownloadHint.setVisibility(GONE);
		}

	}
}
