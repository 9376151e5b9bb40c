/*
 * Labels a load event as the preview kind, wrapping LoadEvent's toString text.
 */
package com.dorvevo.gamepho.task.mark;

import com.dorvevo.marketmob.task.mark.LoadEvent;

public class PreviewTaskMark extends LoadEvent {

	@Override
	public String toString() {
		return "PreviewTaskMark [toString()=" + super.toString() + "]";
	}
}
