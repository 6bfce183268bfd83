/*
 * Callback through which the query and block-upload handlers report each TaskResult.
 */
package com.tortemex.transmission.result;

/**
 * 接受任务状态回调消息的结果监听器接口.
 * 
 *
 */
public interface ResultListener {
	void onResult(TaskResult result);
}
