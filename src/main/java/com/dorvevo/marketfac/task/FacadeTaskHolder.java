package com.dorvevo.marketfac.task;

import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketmob.task.TaskMarkHolder;

public class FacadeTaskHolder extends TaskMarkHolder {
	private FacadeListTaskMark task;
	
	public void cancel(){
		if(task != null){
			task.cancel();
		}
	}

	public FacadeListTaskMark getMark() {
		if(task == null)
			task = new FacadeListTaskMark();
		return task;
	}

	

}
