/*
 * Handles the reply to ApiClient.reportDevice by logging only. A 200 reply is decoded as UTF-8 and
 * parsed as JSON, and a code of 0 logs success. Nothing is passed back to any caller, so every
 * kind of failure ends only in the log.
 */
package com.tortemex.pollutionreport.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class DeviceResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A success callback with any other status is ignored without a log line.
        if (statusCode == 200) {
            try {
                LogUtil.logErrorTag("ApiUtils", "======responseBody=" + responseBody.toString());
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("ApiUtils", "======response=" + response);
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
                LogUtil.logDebug("========object=" + object.toString());
                int code = object.getIntValue("code");
                if (code == 0) {
                    LogUtil.logErrorTag("ApiUtils", "======report device success");
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.logErrorWithThrowable("ApiUtils", "", e);
            } catch (JSONException e) {
                // Malformed JSON is logged here instead of escaping the callback.
                LogUtil.logErrorWithThrowable("ApiUtils", "", e);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        LogUtil.logErrorWithThrowable("ApiUtils", "", throwable);
    }
}
