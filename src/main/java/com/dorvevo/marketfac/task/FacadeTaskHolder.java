package com.dorvevo.marketfac.task;

import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;

public class FacadeTaskHolder {
	private FacadeListTaskMark task;
	
	public void cancel(){
		if(task != null){
			ReflectiveDispatcher.cancelTask(task);
		}
	}

	public FacadeListTaskMark getMark() {
		if(task == null)
			task = new FacadeListTaskMark();
		return task;
	}

	

}
