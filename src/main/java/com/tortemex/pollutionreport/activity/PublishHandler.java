/*
 * Handler for PublishActivity that acts only on message 100, refreshing the photo grid by
 * notifying its adapter and setting it on the grid again.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Handler;
import android.os.Message;

class PublishHandler extends Handler {
    final PublishActivity activity;

    PublishHandler(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.activity.photoGridAdapter.notifyDataSetChanged();
                this.activity.imageGrid.setAdapter(this.activity.photoGridAdapter);
                break;
        }
        super.handleMessage(msg);
    }
}
