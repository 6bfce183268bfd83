/*
 * Uploads a report with photos in three stages: ask the server for a resource id (rid) for each
 * photo, upload each photo in blocks through the transmission library, then submit the report JSON
 * with the ids in photo order. Per-photo results arrive asynchronously from RidResponseHandler and
 * the shared UploadListener, and are written into arrays aligned by photo index. retry repeats
 * whichever stage a photo failed, and uses ugcDatas to tell which one. The finished flag is the
 * single stop switch: once the report is submitted, or any step fails for good, later results are
 * dropped. Subclasses change only what happens after a successful submit.
 */
package com.tortemex.pollutionreport.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortemex.pollutionreport.activity.ResultActivity;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.GetRidModel;
import com.tortemex.pollutionreport.model.ReportModel;
import com.tortemex.pollutionreport.model.TaskState;
import com.tortemex.pollutionreport.model.UgcData;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.result.TaskResult;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传举报：每张照片先申请一个资源id（rid），再把照片分块上传，
 * 所有照片都上传完成后把各 rid 放进举报的 pids，提交举报。
 * 每张照片的申请和上传共有 TaskState 的重试次数，用完即失败。
 */
public class ReportUploader {

    final Context context;
    private final String[] photoPaths;
    private final ReportModel report;
    private final ProgressDialog progressDialog;

    /**
     * Holds per-photo state and retry budgets, addressed by photo path.
     */
    private final TaskState taskState;
    /**
     * 各照片申请到的 rid，和 photoPaths 一一对应
     */
    private final String[] rids;
    /**
     * Upload targets, one per photo; a null slot means the rid step has not yet succeeded for that
     * photo.
     */
    private final UgcData[] ugcDatas;
    /**
     * 所有照片共用一个监听：上传库可能把一张照片的结果报给另一张照片的监听
     */
    private final ResultListener uploadListener = new UploadListener();
    /**
     * 已经提交或已经失败，之后的结果不再处理
     */
    private boolean finished = false;

    /**
     * @param context        上下文
     * @param photoPaths     要上传的照片路径
     * @param report         举报内容
     * @param progressDialog 上传中显示的进度框，结束时关闭
     */
    public ReportUploader(Context context, String[] photoPaths, ReportModel report, ProgressDialog progressDialog) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.report = report;
        this.progressDialog = progressDialog;
        this.taskState = new TaskState(photoPaths.length);
        this.rids = new String[photoPaths.length];
        this.ugcDatas = new UgcData[photoPaths.length];
    }

    /**
     * 开始上传：为每张照片申请 rid；没有照片时直接提交举报
     */
    public void requestRids() {
        // With no photos, the report goes straight out with an empty pids list.
        if (photoPaths.length == 0) {
            postReport();
            return;
        }
        for (String path : photoPaths) {
            taskState.setDefaultState(path);
            taskState.setTaskRetryCount(path, taskState.getRetryCount());
        }
        // Every photo's state and budget is set before the first request leaves, so retry always
        // finds a budget.
        for (int i = 0; i < photoPaths.length; i++) {
            requestRid(i);
        }
    }

    /**
     * 申请一张照片的 rid
     */
    private void requestRid(int index) {
        GetRidModel getRidModel = new GetRidModel();
        getRidModel.setSid("android");
        getRidModel.setUserType("1");
        getRidModel.setPlatform("android");
        getRidModel.setResourceType("image");
        getRidModel.setTitle(new File(photoPaths[index]).getName());
        getRidModel.setPlatformId(DeviceUtils.getDeviceId(context));
        getRidModel.setCreateType("1");
        getRidModel.setReturnType("json");
        // Each handler carries its photo's index, so replies can arrive in any order and still
        // fill the right slot.
        ApiClient.postRidInfo(context, ApiClient.ridUrl, getRidModel, new RidResponseHandler(index));
    }

    /**
     * 上传一张已有 rid 的照片
     */
    private void upload(int index) {
        // An IllegalArgumentException ends the whole upload at once, without using the retry
        // budget.
        try {
            ApiClient.uploadUgcData(context, photoPaths[index], ugcDatas[index], uploadListener);
        } catch (IllegalArgumentException e) {
            // 照片文件不存在或为空，上传任务建不起来
            LogUtil.logErrorWithThrowable("ReportUploader", "upload", e);
            fail("上传图片失败，请重试");
        }
    }

    /**
     * 一张照片的申请或上传失败：还有重试次数时重做这一步，否则整体失败
     */
    private void retry(int index) {
        // Failures that arrive after the upload is over are ignored, so they cannot show a toast
        // or restart a request.
        if (finished) {
            return;
        }
        String path = photoPaths[index];
        int retryCount = taskState.getTaskRetryCount(path);
        // For example, with a budget of 2, the first two failures retry and leave 1 and then 0,
        // and the third failure ends the upload.
        if (retryCount <= 0) {
            fail("上传图片失败，请重试");
            return;
        }
        taskState.setTaskRetryCount(path, retryCount - 1);
        // If there is no upload target yet, the rid request failed and is repeated; otherwise the
        // rid is kept and only the upload is redone.
        if (ugcDatas[index] == null) {
            requestRid(index);
        } else {
            upload(index);
        }
    }

    /**
     * 所有照片都已上传：rid 按照片顺序放进 pids，提交举报
     */
    private void postReport() {
        // rids is in the same order as photoPaths, so pids follows the photo order.
        ArrayList pids = new ArrayList();
        for (String rid : rids) {
            pids.add(rid);
        }
        report.setPids(pids);
        String reportJson = report.toJson();
        LogUtil.logErrorTag("postReport", reportJson);
        ApiClient.postData(context, ApiClient.reportUrl, reportJson, new ReportResponseHandler());
    }

    /**
     * 举报提交成功：打开结果页，显示举报id
     */
    protected void onReportPosted(String reportId) {
        dismissProgress();
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("reportId", reportId);
        context.startActivity(intent);
    }

    /**
     * 失败：关闭进度框并提示
     */
    final void fail(String message) {
        // Set first, so every pending handler and listener result returns early from now on.
        finished = true;
        dismissProgress();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * rid 接口的返回：{"code":0,"data":{"rid":"...","callback":"...","dir":"/.../"}}
     */
    private class RidResponseHandler extends AsyncHttpResponseHandler {
        private final int index;

        RidResponseHandler(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A rid reply that arrives after the upload has ended is ignored, and no upload is
            // started for it.
            if (finished) {
                return;
            }
            UgcData ugcData;
            try {
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("requestRid", response);
                JSONObject object = JSON.parseObject(response);
                if (object.getIntValue("code") != 0) {
                    LogUtil.logErrorTag("requestRid", "" + object.getString("message"));
                    retry(index);
                    return;
                }
                JSONObject data = object.getJSONObject("data");
                ugcData = new UgcData();
                ugcData.setRid(data.getString("rid"));
                ugcData.setCallback(data.getString("callback"));
                ugcData.setDir(data.getString("dir"));
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("requestRid", "", e);
                retry(index);
                return;
            }
            // The rid is stored before the upload starts, so UploadListener can map the library's
            // result back to this index.
            rids[index] = ugcData.getRid();
            ugcDatas[index] = ugcData;
            upload(index);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.logErrorWithThrowable("requestRid", "---onFailure", error);
            retry(index);
        }
    }

    /**
     * 上传库的结果：FILE_SUCCESS 表示整张照片上传完成，QUERY_FAIL / BLOCK_FAIL 表示失败
     */
    private class UploadListener implements ResultListener {
        @Override
        public void onResult(TaskResult result) {
            if (finished) {
                return;
            }
            // Results are matched by business id against rids, because one listener receives the
            // results for every photo.
            String rid = result.getTask().getBizId();
            int index = -1;
            // There is no break, so if two slots hold the same rid, the later index is used.
            for (int i = 0; i < rids.length; i++) {
                if (rid != null && rid.equals(rids[i])) {
                    index = i;
                }
            }
            // 不是这次举报的照片
            if (index < 0) {
                return;
            }
            switch (result.getStatus()) {
                case FILE_SUCCESS:
                    // postReport runs only when setSuccessState returns true. finished is set
                    // first, so a repeated FILE_SUCCESS cannot submit the report twice.
                    if (taskState.setSuccessState(photoPaths[index])) {
                        finished = true;
                        postReport();
                    }
                    break;
                case QUERY_FAIL:
                case BLOCK_FAIL:
                    retry(index);
                    break;
                // Any other status changes nothing.
                default:
                    break;
            }
        }
    }

    /**
     * 提交举报的返回：{"code":0,"data":{"id":"举报id"}}
     */
    private class ReportResponseHandler extends AsyncHttpResponseHandler {
        /**
         * There is no finished check here, because postReport called from the upload listener
         * always runs after finished is set, and checking it would drop every reply.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String reportId;
            try {
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("postReport", response);
                JSONObject object = JSON.parseObject(response);
                // A refused submit ends the upload; the photos are not sent again and the submit
                // is not retried.
                if (object.getIntValue("code") != 0) {
                    LogUtil.logErrorTag("postReport", "" + object.getString("message"));
                    fail("提交失败，请重试");
                    return;
                }
                reportId = object.getJSONObject("data").getString("id");
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("postReport", "", e);
                fail("提交失败，请重试");
                return;
            }
            onReportPosted(reportId);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.logErrorWithThrowable("postReport", "---onFailure", error);
            fail("提交失败，请重试");
        }
    }
}
