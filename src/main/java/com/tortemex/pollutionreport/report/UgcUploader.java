/*
 * Runs the same sequence as ReportUploader (rid requests, photo uploads, then submit) and changes
 * only what happens after the server accepts the post. Instead of opening a result page, it shows
 * a toast and closes the calling activity.
 */
package com.tortemex.pollutionreport.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.model.ReportModel;

/**
 * 上传随手拍（吐槽）：照片和内容的上传与举报相同，提交成功后提示并关闭页面
 */
public class UgcUploader extends ReportUploader {

    private final Activity activity;

    /**
     * @param activity       发布页面，提交成功后关闭
     * @param paths          要上传的照片路径
     * @param reportModel    发布的内容
     * @param progressDialog 上传中显示的进度框，结束时关闭
     */
    public UgcUploader(Activity activity, String[] paths, ReportModel reportModel, ProgressDialog progressDialog) {
        super(activity, paths, reportModel, progressDialog);
        this.activity = activity;
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        requestRids();
    }

    @Override
    protected void onReportPosted(String reportId) {
        dismissProgress();
        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
        activity.finish();
        // Called after finish so the closing activity leaves with these animations instead of the
        // default transition.
        activity.overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
    }
}
