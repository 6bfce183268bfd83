/*
 * Handles the reply to UploadTask.query and turns it into queued block uploads. A finished file is
 * reported as FILE_SUCCESS; otherwise the listener gets QUERY_SUCCESS with progress, the blocks
 * the status marks with '0' go into TaskStore, and, if QuotaManager grants a quota, a new
 * BlockUploader chain starts. HTTP errors, success false and malformed JSON are reported as
 * QUERY_FAIL with progress -1.
 */
package com.tortemex.transmission.task;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.result.ResultType;
import com.tortemex.transmission.result.TaskResult;
import com.tortemex.transmission.store.TaskStore;
import com.tortemex.transmission.util.BlockStatus;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class QueryHandler extends AsyncHttpResponseHandler{

    final UploadTask task;
    final ResultListener listener;
    final Context context;

    QueryHandler(UploadTask task, ResultListener listener, Context context){
        this.task = task;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
        Log.e("transmission_sdk", "Query Progress Failed.bizId=" + task.bizId);

        TaskResult uploadResult = new TaskResult("Query Progress Failed",task, ResultType.QUERY_FAIL,-1);
        listener.onResult(uploadResult);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        try {
            String result = new String(responseBody, "UTF-8");
            Log.i("transmission_sdk","Query result:"+result);
            JSONObject resultJson = new JSONObject(result);
            if(resultJson.getBoolean("success"))
            {
                String status = resultJson.getString("status");
                // BlockStatus decides completeness from the status string and the blockCount
                // field, which is read directly because it is package-visible.
                if (BlockStatus.isComplete(status, task.blockCount)) {
                    Log.i("transmission_sdk", "文件上传完成。bizId=" + task.bizId);
                    TaskResult uploadResult = new TaskResult("文件上传完成。",task, ResultType.FILE_SUCCESS,1);
                    listener.onResult(uploadResult);
                } else {
                    double progress = BlockStatus.progress(status);
                    TaskResult uploadResult = new TaskResult("文件进度查询成功。",task, ResultType.QUERY_SUCCESS,progress);
                    listener.onResult(uploadResult);
                    Log.i("transmission_sdk", "Upload not complete.bizId=" + task.bizId);

                    // splitBlocks makes a BlockTask for each '0' in the status after its first
                    // character.
                    List<BlockTask> needUploadBlocks = task.splitBlocks(status);

                    TaskStore store = TaskStore.getInstance(context);
                    // saveAll stores nothing while the store already holds a block of this upload.
                    store.saveAll(needUploadBlocks);
                    int activeTasks = QuotaManager.getInstance().borrowQuota();
                    // Only a non-negative value starts uploading; otherwise the blocks wait in the
                    // store. The chain polls the shared store, so it may also send blocks of other
                    // uploads and report them to this listener, each result carrying its own
                    // UploadTask.
                    if(activeTasks >= 0)
                    {
                        Log.i("transmission_sdk", "Borrow quota.bizId"+task.bizId);
                        new BlockUploader().uploadBlock(context,listener);
                    }
                }
            } else {
                listener.onResult(new TaskResult("Query Progress Failed", task, ResultType.QUERY_FAIL, -1));
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding error is only logged; the listener receives nothing.
            Log.e("transmission_sdk", "" + e);
            Log.e("transmission_sdk", "Query Progress Failed.bizId" + task.bizId);
        } catch (JSONException e) {
            // A malformed reply, or one without success or status, is a failed query too.
            Log.e("transmission_sdk", "" + e);
            Log.e("transmission_sdk", "Query Progress Failed.bizId" + task.bizId);
            listener.onResult(new TaskResult("Query Progress Failed", task, ResultType.QUERY_FAIL, -1));
        }
    }

}
