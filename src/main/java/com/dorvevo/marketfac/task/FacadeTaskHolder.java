/*
 * Creates one FacadeListTaskMark lazily on the first getMark call and cancels it through
 * ReflectiveDispatcher. Calling cancel before any mark exists does nothing.
 */
package com.dorvevo.marketfac.task;

import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;

public class FacadeTaskHolder {
	private FacadeListTaskMark mark;
	
	public void cancel(){
		if(mark != null){
			ReflectiveDispatcher.cancelTask(mark);
		}
	}

	public FacadeListTaskMark getMark() {
		if(mark == null)
			mark = new FacadeListTaskMark();
		return mark;
	}

	

}
