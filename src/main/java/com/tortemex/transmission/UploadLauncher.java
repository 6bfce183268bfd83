package com.tortemex.transmission;

import android.content.Context;

import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.task.UploadTask;

/**
 * 
 * 公开的“启动器”类.
 * 
 */
public class UploadLauncher {

	
	/**
	 * 启动上传任务.
	 * @param context 上下文.
	 * @param task 上传任务.
	 * @param listener 任务结果监听器.
	 */
	public void start(Context context, UploadTask task, ResultListener listener) {
		
		// Only sends the progress query; block uploads start from the query response handler.
		task.query(listener, context);
	}
}
