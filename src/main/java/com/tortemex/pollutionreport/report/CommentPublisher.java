/*
 * Posts a comment on a report and reports the outcome to a BooleanCallback, showing a toast
 * whenever the comment does not go through. publish builds a PublishCommentModel whose document
 * address is the fixed prefix plus the report id, adds the channel id, and passes the model to
 * ApiClient. PublishResponseHandler turns a reply into onResult(true) or onResult(false), and
 * turns a failed request into onFailure.
 */
package com.tortemex.pollutionreport.report;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.AppInfo;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.callback.BooleanCallback;
import com.tortemex.pollutionreport.model.CommentResultModle;
import com.tortemex.pollutionreport.model.PublishCommentModel;

import org.apache.http.Header;

/**
 * 发表评论
 */
public class CommentPublisher {

    /**
     * 评论对应的文章地址前缀，和获取评论时用的地址一致
     */
    private static final String DOCUMENT_URL = "http://report.example/";

    /**
     * 发表评论
     *
     * @param context  上下文
     * @param reportId 举报id
     * @param docName  文章名称
     * @param content  评论内容
     * @param callback 发表成功时 onResult(true)，服务端拒绝时 onResult(false)，请求失败时 onFailure
     */
    public void publish(Context context, String reportId, String docName, String content, BooleanCallback callback) {
        PublishCommentModel model = new PublishCommentModel();
        // The report id is appended directly, with no separator added, so the prefix must keep its
        // trailing slash.
        model.setDocumentUrl(DOCUMENT_URL + reportId);
        model.setDocumentName(docName);
        model.setCommentContent(content);
        model.setChannelId(AppInfo.getChannelId(context));
        ApiClient.postComment(context, model, new PublishResponseHandler(context, callback));
    }

    /**
     * 发表评论的返回：{"code":0,"msg":"评论成功！"}，失败时 code 为1，msg 是失败原因
     */
    private static class PublishResponseHandler extends AsyncHttpResponseHandler {
        private final Context context;
        private final BooleanCallback callback;

        PublishResponseHandler(Context context, BooleanCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // These defaults stand if parsing fails: the comment counts as not published and the
            // generic failure text is shown.
            String message = CommentResultModle.COMMENT_FAIL;
            boolean success = false;
            try {
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("postComment", response);
                JSONObject object = JSON.parseObject(response);
                success = object.getIntValue("code") == 0;
                // The server's msg replaces the default text even on success, but it is shown only
                // when success is false. For example, {"code":1,"msg":"X"} shows X as a toast and
                // then calls onResult(false).
                if (object.getString("msg") != null) {
                    message = object.getString("msg");
                }
            } catch (Exception e) {
                // A bad body does not reach onFailure; it falls through as an unpublished comment
                // with the generic message.
                LogUtil.logErrorWithThrowable("postComment", "", e);
            }
            if (!success) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            callback.onResult(success);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.logErrorWithThrowable("postComment", "---onFailure", error);
            // A transport failure always shows the generic text and then calls onFailure instead
            // of onResult(false), so callers see two different failure paths.
            Toast.makeText(context, CommentResultModle.COMMENT_FAIL, Toast.LENGTH_SHORT).show();
            callback.onFailure(statusCode, responseBody, error);
        }
    }
}
