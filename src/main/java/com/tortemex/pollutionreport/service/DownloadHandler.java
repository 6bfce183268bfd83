/*
 * Applies DownloadFileHandler's messages to the service's notification on the service's looper: 0
 * updates progress, 1 swaps to the install notification, 2 to the failure notification.
 */
package com.tortemex.pollutionreport.service;

import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.tortemex.pollutionreport.R;

import java.io.File;

class DownloadHandler extends Handler {

    final DownLoadAppService service;

    DownloadHandler(DownLoadAppService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                // The first progress message only creates the notification at 0%; its byte counts
                // are not shown.
                if (service.notification == null) {
                    service.showProgressNotification(100);
                } else {
                    RemoteViews contentView = service.notification.contentView;
                    contentView.setTextViewText(R.id.precent, (int) ((msg.arg1 * 1.0f / (msg.arg2 * 1.0f)) * 100) + "%");
                    // Multiplying by 100L keeps the product in long, since arg1 * 100 overflows
                    // int past about 21.4 million bytes; e.g. 2,500,000 of 5,000,000 gives 50.
                    contentView.setProgressBar(R.id.progress, 100, (int) (msg.arg1 * 100L / msg.arg2), false);
                }
                // Reposting through startForeground pushes the changed RemoteViews to the status
                // bar.
                service.startForeground(100, service.notification);
                break;

            case 1:
                File updateFile = (File) msg.obj;
                service.cancelNotification(100);
                service.showInstallNotification(updateFile, 100);
                break;

            case 2:
                service.showFailureNotification(100);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
