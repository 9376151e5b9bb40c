/*
 * Labels a load event as the loading-background kind; only toString differs from LoadEvent.
 */
package com.dorvevo.gamepho.task.mark;

import com.dorvevo.marketmob.task.mark.LoadEvent;

public class LoadingBGTaskMark extends LoadEvent {

	@Override
	public String toString() {
		return "LoadingBGTaskMark [toString()=" + super.toString() + "]";
	}
}
