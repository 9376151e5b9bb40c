package com.dorvevo.marketmob.tracker;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.tracking.BaseTracker;
import com.dorvevo.marketmob.util.AppUtils;

public class ImageTracker extends BaseTracker {

	public ImageTracker(AMApplication application, MarketEnvironment listener) {
		super(application, listener);
	}

	// 取到的图片解码后放进内存缓存，监听者按 ImageInfo 从缓存取 (getDrawableByWrapper)
	@Override
	public void processResult(TaskResult result) {
		ImageInfo info = ((ImageLoadEvent) result.getTaskMark()).getImageInfo();
		if (info != null && result.getResult() instanceof byte[])
			application.getImageCacheManager().putDrawable(info.getType(), info.getId(), AppUtils.toCachedDrawable((byte[]) result.getResult()));
	}
}
