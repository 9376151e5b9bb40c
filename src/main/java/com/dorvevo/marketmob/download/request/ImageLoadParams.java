package com.dorvevo.marketmob.download.request;

import com.dorvevo.marketmob.task.mark.ImageLoadEvent;

import java.util.List;

/**
 * 一批要加载的图片（每张一个 ImageLoadEvent）。
 */
public class ImageLoadParams {
	private List<ImageLoadEvent> events;

	public ImageLoadParams(List<ImageLoadEvent> events) {
		this.events = events;
	}

	public List<ImageLoadEvent> getEvents() {
		return events;
	}
}
