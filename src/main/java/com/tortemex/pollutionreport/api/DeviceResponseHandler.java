package com.tortemex.pollutionreport.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class DeviceResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        if (i == 200) {
            try {
                LogUtil.logErrorTag("ApiUtils", "======responseBody=" + bytes.toString());
                String response = new String(bytes, "UTF-8");
                LogUtil.logErrorTag("ApiUtils", "======response=" + response.toString());
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
                LogUtil.logDebug("========object=" + object.toString());
                int code = object.getIntValue("code");
                if (code == 0) {
                    LogUtil.logErrorTag("ApiUtils", "======report device success");
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.logErrorWithThrowable("ApiUtils", "", e);
            } catch (JSONException e) {
                LogUtil.logErrorWithThrowable("ApiUtils", "", e);
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        LogUtil.logErrorWithThrowable("ApiUtils", "", throwable);
    }
}
