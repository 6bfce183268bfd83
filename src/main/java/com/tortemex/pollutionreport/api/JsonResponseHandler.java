/*
 * Converts an HTTP reply into exactly one JsonCallback call for ApiClient.postParams. onSuccess
 * receives the whole parsed object only when the status is 200, the body is present and its "code"
 * is 0; every other outcome, including transport failure, calls onFailure. The callback must not
 * be null, since no path checks it.
 */
package com.tortemex.pollutionreport.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

import com.tortemex.pollutionreport.callback.JsonCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;

final class JsonResponseHandler extends AsyncHttpResponseHandler {
    final JsonCallback callback;

    JsonResponseHandler(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 200 && responseBody != null) {
            try {
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("" + responseBody[responseBody.length-1], response);
                JSONObject jsonObject = JSON.parseObject(response);
                // When "code" is absent, getInteger returns null and unboxing it throws; the catch
                // below turns that into onFailure.
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    callback.onSuccess(jsonObject);
                }else{
                    // The server's "message" is only logged, and the callback receives no detail.
                    callback.onFailure();
                    LogUtil.logErrorTag("request error",jsonObject.getString("message"));
                }
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("getJSON", "---catch", e);
                callback.onFailure();
            }
        } else {
            LogUtil.logErrorTag("getJSON", "statusCode != 200 !! responseBody == null");
            callback.onFailure();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        LogUtil.logErrorWithThrowable("getJSON", "---onFailure", throwable);
        callback.onFailure();
    }
}
