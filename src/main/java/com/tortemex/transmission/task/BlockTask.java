/*
 * One block of an UploadTask waiting for upload: a task id that sets its queue order, the parent
 * task and a 1-based block index, all serialized by Gson.
 */
package com.tortemex.transmission.task;

/**
 * 文件分块任务类.
 * 
 */
public class BlockTask {
	@com.google.gson.annotations.Expose
	private String taskId = null;
	@com.google.gson.annotations.Expose
	private UploadTask uploadTask;
	@com.google.gson.annotations.Expose
	private int blockIndex;
	
	public BlockTask(String taskId, UploadTask uploadTask, int blockIndex)
	{
		this.taskId = taskId;
		this.uploadTask = uploadTask;
		this.blockIndex = blockIndex;
	}
	
	public String getTaskId()
	{
		return this.taskId;
	}
	
	public int getBlockIndex()
	{
		return this.blockIndex;
	}
	
	public UploadTask getUploadTask()
	{
		return this.uploadTask;
	}

	// 属于同一上传任务的分块视为相等
	@Override
	public boolean equals(Object o) {
		if(o == null || o instanceof BlockTask == false)
			return false;
		
		// All blocks of one upload are equal whatever their index, which the contains check in
		// TaskStore.saveAll relies on.
		return this.uploadTask.getUniqueKey().equals(((BlockTask) o).getUploadTask().getUniqueKey());
	}
	
	
}
