/*
 * Hands out task marks that identify tasks. Login, register, preview and loading-background marks
 * are each created on first request and then reused, so repeated calls refer to the same task;
 * feedback and image marks are new on every call.
 */
package com.dorvevo.gamepho.task;

import com.dorvevo.gamepho.task.mark.FeedbackTaskMark;
import com.dorvevo.gamepho.task.mark.LoadingBGTaskMark;
import com.dorvevo.gamepho.task.mark.LoginTaskMark;
import com.dorvevo.gamepho.task.mark.PreviewTaskMark;
import com.dorvevo.gamepho.task.mark.RegistTaskMark;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.download.AppInfoProvider;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;

public class TaskMarkFactory extends AppInfoProvider {

	private LoginTaskMark loginMark;
	private RegistTaskMark registMark;
	private PreviewTaskMark previewMark;
	private LoadingBGTaskMark loadingBgMark;

	public LoginTaskMark getLoginMark() {
		if (loginMark == null)
			loginMark = new LoginTaskMark();
		return loginMark;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ImageLoadEvent createImageMark(ImageInfo imageInfo) {
		return new ImageLoadEvent(imageInfo);
	}

	public RegistTaskMark getRegistMark() {
		if (registMark == null)
			registMark = new RegistTaskMark();
		return registMark;
	}

	public PreviewTaskMark getPreviewMark() {
		if (previewMark == null)
			previewMark = new PreviewTaskMark();
		return previewMark;
	}

	public LoadingBGTaskMark getLoadingBgMark() {
		if (loadingBgMark == null)
			loadingBgMark = new LoadingBGTaskMark();
		return loadingBgMark;
	}

	public FeedbackTaskMark getFeedbackMark() {
		return new FeedbackTaskMark();
	}
}
