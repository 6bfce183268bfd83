/*
 * Fetches one page of comments for a report and turns the JSON reply into GainCommentModel objects
 * for a ListCallback. load hands the request to ApiClient with a CommentListHandler that holds the
 * caller's callback. The handler decodes the body, maps each element of data to a model, and then
 * reports either the whole list or a single failure. Every model on a page carries the same total
 * count, read from the top level of the reply.
 */
package com.tortemex.pollutionreport.report;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.callback.ListCallback;
import com.tortemex.pollutionreport.model.GainCommentModel;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 分页获取一篇举报的评论
 */
public class CommentLoader {

    /**
     * 获取评论
     *
     * @param context  上下文
     * @param reportId 举报id
     * @param page     页码，从1开始
     * @param callback 成功时得到 GainCommentModel 的列表（超过最后一页时为空列表），失败时 onFailure
     */
    public void load(Context context, String reportId, int page, ListCallback callback) {
        // Returns at once; the callback fires later from the handler.
        ApiClient.getCommentList(context, reportId, page, new CommentListHandler(callback));
    }

    /**
     * 评论列表的返回：{"code":0,"count":总数,"data":[{"content":"...","nick":"..."}, ...]}
     */
    private static class CommentListHandler extends AsyncHttpResponseHandler {
        private final ListCallback callback;

        CommentListHandler(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            ArrayList list = new ArrayList();
            try {
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("getCommentList", response);
                JSONObject object = JSON.parseObject(response);
                // A non-zero code is a refusal from the server, so onFailure gets the raw body and
                // a null throwable, and callers cannot rely on the throwable being set.
                if (object.getIntValue("code") != 0) {
                    callback.onFailure(statusCode, responseBody, null);
                    return;
                }
                // count is the total across all pages, not the size of this page, and it is copied
                // unchanged into every model.
                int count = object.getIntValue("count");
                JSONArray data = object.getJSONArray("data");
                // A missing data array is not an error: the callback still gets an empty list,
                // just as for a page past the last one.
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        GainCommentModel model = new GainCommentModel();
                        model.setCommentContent(item.getString("content"));
                        model.setCommentUserName(item.getString("nick"));
                        model.setCommentCount(count);
                        list.add(model);
                    }
                }
            } catch (Exception e) {
                // Decoding or JSON errors end here and go to onFailure together with the
                // exception.
                LogUtil.logErrorWithThrowable("getCommentList", "", e);
                callback.onFailure(statusCode, responseBody, e);
                return;
            }
            // This call sits outside the try, so an exception thrown by the callback's onSuccess
            // is not caught and reported again as a failure.
            callback.onSuccess(list);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.logErrorWithThrowable("getCommentList", "---onFailure", error);
            callback.onFailure(statusCode, responseBody, error);
        }
    }
}
