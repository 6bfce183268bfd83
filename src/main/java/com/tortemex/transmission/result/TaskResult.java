/*
 * Holds one reported outcome: the upload task, its ResultType, a message and a progress value.
 */
package com.tortemex.transmission.result;

import com.tortemex.transmission.task.UploadTask;

/**
 * 针对任务生成的结果.
 * 
 */
public class TaskResult {
	private String message;
	private UploadTask task;
	private ResultType status;
	private double progress = 0;
	
	public TaskResult(String message, UploadTask task, ResultType status){
		// Progress defaults to 0 here; the handlers pass 1 for a finished file and -1 for a failed
		// query.
		this(message, task, status, 0);
	}
	
	public TaskResult(String message, UploadTask task, ResultType status, double progress){
		this.message = message;
		this.task = task;
		this.status = status;
		this.progress = progress;
	}
	
	public UploadTask getTask() {
		return task;
	}

	public ResultType getStatus() {
		return status;
	}
	
	public double getProgress() {
		return progress;
	}
}
