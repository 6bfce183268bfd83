/*
 * Handler for SplashActivity that, on message 0, reports this device through
 * ApiClient.reportDevice; any exception thrown is logged rather than passed on, and other codes
 * are ignored.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Handler;
import android.os.Message;

import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.LogUtil;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            try {
                ApiClient.reportDevice(this.activity);
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("SplashActivity", "error", e);
            }
        }
    }
}
