/*
 * Handles the server reply to one block upload and keeps the upload chain going. A reply with
 * success true becomes FILE_SUCCESS when BlockStatus finds all blockCount blocks done, otherwise
 * BLOCK_SUCCESS with the progress derived from the status; then the cached block file is deleted
 * and BlockUploader polls the next queued block. A reply with success false, or an HTTP failure,
 * becomes BLOCK_FAIL and starts no further block, leaving the block file on disk. Each callback
 * calls QuotaManager.returnQuota once.
 */
package com.tortemex.transmission.task;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.result.ResultType;
import com.tortemex.transmission.result.TaskResult;
import com.tortemex.transmission.util.BlockStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class BlockUploadHandler extends AsyncHttpResponseHandler{

	final UploadTask task;
	final ResultListener listener;
	final int blockIndex;
	final File blockFile;
	final Context context;
	final BlockUploader uploader;

	BlockUploadHandler(BlockUploader uploader, UploadTask task, ResultListener listener,
					   int blockIndex, File blockFile, Context context){
		this.uploader = uploader;
		this.task = task;
		this.listener = listener;
		this.blockIndex = blockIndex;
		this.blockFile = blockFile;
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {

            // A body that is not JSON, or lacks success, status or msg, lands in the JSONException
            // branch, which only logs and reports nothing to the listener.
            String result = new String(responseBody, "UTF-8");
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.getBoolean("success")) {
                String status = resultJson.getString("status");
                if (BlockStatus.isComplete(status, task.getBlockCount())) {
                    Log.i("transmission_sdk", "upload file complete.bizId=" + task.getBizId());
                    TaskResult uploadResult = new TaskResult("文件上传完成。", task, ResultType.FILE_SUCCESS, 1);
                    listener.onResult(uploadResult);

                } else {
                    Log.i("transmission_sdk", "upload block success.bizId=" + task.getBizId() + ",blockIndex=" + blockIndex);
                    double progress = BlockStatus.progress(status);
                    TaskResult uploadResult = new TaskResult("分块文件上传完成。", task, ResultType.BLOCK_SUCCESS, progress);
                    listener.onResult(uploadResult);
                }
                // The next block comes from the shared store, not necessarily from this task, and
                // uploadBlock returns without any callback once the store is empty.
                uploader.deleteFile(blockFile);
                uploader.uploadBlock(context, listener);
            } else {
                Log.i("transmission_sdk", "upload block failed.bizId=" + task.getBizId() + ",blockIndex=" + blockIndex);
                TaskResult uploadResult = new TaskResult("分块文件上传失败。" + resultJson.getString("msg"), task, ResultType.BLOCK_FAIL);
                listener.onResult(uploadResult);
            }

        } catch (UnsupportedEncodingException e) {
            Log.e("transmission_sdk", "" + e);
            Log.i("transmission_sdk", "upload block failed.bizId=" + task.getBizId() + ",blockIndex=" + blockIndex);
        } catch (JSONException e) {
            Log.e("transmission_sdk", "" + e);
            Log.i("transmission_sdk", "upload block failed.bizId=" + task.getBizId() + ",blockIndex=" + blockIndex);
        }finally {
			// Runs after uploadBlock has already started the next post, so the quota is returned
			// whatever the outcome; the value returnQuota gives back is only logged.
			Log.d("Return",""+QuotaManager.getInstance().returnQuota());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		Log.i("transmission_sdk", "upload block failed.bizId=" + task.getBizId() + ",blockIndex=" + blockIndex);
		// No next block is polled here, so the remaining queued blocks stay in TaskStore.
		QuotaManager.getInstance().returnQuota();
		TaskResult uploadResult = new TaskResult("分块文件上传请求失败。" + error.getMessage(),task, ResultType.BLOCK_FAIL);
        listener.onResult(uploadResult);
	}
};
