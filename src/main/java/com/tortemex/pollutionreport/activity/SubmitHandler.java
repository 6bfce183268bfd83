/*
 * Handler for SubmitActivity that calls uploadReport when message 100 arrives, the signal
 * SubmitRunnable posts once the report photos are written.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Handler;
import android.os.Message;

class SubmitHandler extends Handler {
    final SubmitActivity activity;

    SubmitHandler(SubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.activity.uploadReport();
                break;
        }
        super.handleMessage(msg);
    }
}
