/*
 * Marks a feedback load event. Equality and hashing depend only on the runtime class, so all
 * instances of this exact class count as one mark.
 */
package com.dorvevo.gamepho.task.mark;

import com.dorvevo.marketmob.task.mark.LoadEvent;

public class FeedbackTaskMark extends LoadEvent {

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash comes from the class alone, which matches equals comparing classes only.
		result = prime * result + getClass().hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "FeedbackTaskMark [toString()=" + super.toString() + "]";
	}
}
