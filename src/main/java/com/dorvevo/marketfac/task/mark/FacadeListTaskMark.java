/*
 * Marks a facade-list request; toString prefixes the base mark's text.
 */
package com.dorvevo.marketfac.task.mark;

import com.dorvevo.marketmob.task.mark.TaskMark;

public class FacadeListTaskMark extends TaskMark {

	@Override
	public String toString() {
		return "FacadeListTaskMark: " + super.toString();
	}
}
