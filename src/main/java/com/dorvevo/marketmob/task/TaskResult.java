package com.dorvevo.marketmob.task;

import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;

/**
 * 一次后台任务的结果：任务标记、返回值、异常和发起时附带的参数。
 */
public class TaskResult {
	private LoadEvent taskMark;
	private Object result;
	private ServiceException error;
	private Object argument;

	public TaskResult(LoadEvent taskMark) {
		this.taskMark = taskMark;
	}

	public LoadEvent getTaskMark() {
		return taskMark;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public ServiceException getError() {
		return error;
	}

	public void setError(ServiceException error) {
		this.error = error;
	}

	public Object getArgument() {
		return argument;
	}

	public void setArgument(Object argument) {
		this.argument = argument;
	}
}
