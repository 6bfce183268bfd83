/*
 * Converts a reply into one MapCallback call for ApiClient.addFavorite. When the status is 200 and
 * the JSON "code" is 0, onResult gets a map holding the reply's "data" field under "data", with
 * SUCCESS. Every other outcome, including transport failure, calls onError with a null map and
 * ERROR.
 */
package com.tortemex.pollutionreport.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;

import com.tortemex.pollutionreport.callback.MapCallback;
import com.tortemex.pollutionreport.callback.ResultStatus;
import com.loopj.android.http.AsyncHttpResponseHandler;

final class MapResponseHandler extends AsyncHttpResponseHandler {

    final MapCallback callback;

    MapResponseHandler(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 200 && responseBody != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(new String(responseBody, "UTF-8"));
                // getIntValue yields 0 when "code" is absent, so such a reply also counts as
                // success.
                if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // A "data" value that is an object or array arrives as its JSON text, because
                    // getString converts it to a string.
                    hashMap.put("data", jsonObject.getString("data"));
                    callback.onResult(hashMap, ResultStatus.SUCCESS);
                    // Returning here keeps the error call below from running after a success.
                    return;
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                LogUtil.logErrorWithThrowable("ApiUtils", "", e);
            }
        }
        // A refusal (code other than 0), another status, an empty or unreadable body is an error too.
        if (callback != null) callback.onError(null, ResultStatus.ERROR);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        if (callback != null) callback.onError(null, ResultStatus.ERROR);
        LogUtil.logErrorWithThrowable("ApiUtils", "", throwable);
    }
}
