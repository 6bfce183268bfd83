/*
 * Sends the installed version, platform, device id and channel id to the upgrade endpoint and
 * records the answer in AppPreferences. checkUpgrade builds the JSON body and hands it to
 * ApiClient. UpgradeResponseHandler stores the upgrade flag and download URL only when the reply's
 * code is 0; otherwise it just logs, so earlier stored values stay as they were after any failure.
 */
package com.tortemex.pollutionreport.report;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.AppInfo;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.api.LogUtil;

import org.apache.http.Header;

/**
 * 检查升级：把安装的版本发给服务端，保存是否有新版本和下载地址
 */
public class UpgradeChecker {

    /**
     * 检查升级，结果保存到 AppPreferences（isUpgrade / getUpgradeUrl）
     *
     * @param context 上下文
     */
    public void checkUpgrade(Context context) {
        JSONObject data = new JSONObject();
        data.put("v", AppInfo.getVersionName(context));
        data.put("platform", "android");
        data.put("did", DeviceUtils.getDeviceId(context));
        data.put("cid", AppInfo.getChannelId(context));
        // The handler keeps the application context instead of the caller's, so a pending request
        // does not hold an Activity in memory.
        ApiClient.checkUpgrade(context, data.toJSONString(), new UpgradeResponseHandler(context.getApplicationContext()));
    }

    /**
     * 升级接口的返回：{"code":0,"data":{"upgrade":1,"url":"...","version":"..."}}
     */
    private static class UpgradeResponseHandler extends AsyncHttpResponseHandler {
        private final Context context;

        UpgradeResponseHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String response = new String(responseBody, "UTF-8");
                LogUtil.logErrorTag("checkUpgrade", response);
                JSONObject object = JSON.parseObject(response);
                if (object.getIntValue("code") == 0) {
                    JSONObject data = object.getJSONObject("data");
                    // Only an upgrade value of exactly 1 sets the flag; 0 or any other number
                    // clears it.
                    AppPreferences.setUpgrade(context, data.getIntValue("upgrade") == 1);
                    // The URL is stored as given, even when no upgrade is offered.
                    AppPreferences.setUpgradeUrl(context, data.getString("url"));
                } else {
                    LogUtil.logErrorTag("checkUpgrade", "" + object.getString("message"));
                }
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("checkUpgrade", "", e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Network failures are only logged; no flag changes and nothing is retried.
            LogUtil.logErrorWithThrowable("checkUpgrade", "---onFailure", error);
        }
    }
}
