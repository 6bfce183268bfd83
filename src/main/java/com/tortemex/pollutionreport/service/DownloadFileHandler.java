/*
 * Turns AsyncHttpClient file-download callbacks into messages for the service's DownloadHandler:
 * what 0 for progress, 1 carrying the file for a verified download, 2 for failure. It records the
 * expected size in the service and deletes any file that failed or came out the wrong length.
 */
package com.tortemex.pollutionreport.service;

import android.os.Message;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tortemex.pollutionreport.api.NetworkUtils;

import java.io.File;

import org.apache.http.Header;

class DownloadFileHandler extends FileAsyncHttpResponseHandler {
    final DownLoadAppService service;

    DownloadFileHandler(DownLoadAppService service, File file) {
        super(file);
        this.service = service;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Message msg = new Message();
        msg.what = 2;
        service.handler.sendMessage(msg);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        Log.e("fileLength", "" + file.length());
        // A download counts only if its length matches the recorded totalSize; e.g. 4,000,000
        // bytes against a recorded 5,000,000 goes to the failure branch.
        if (file != null && file.length() == service.totalSize && service.totalSize != 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = file;
            service.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            service.handler.sendMessage(msg);
            // Deleting the partial file matters because startDownload treats any existing file as
            // complete.
            if (file != null && file.exists()) {
                file.delete();
            }
        }

    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        if (NetworkUtils.isNetworkAvailable(service))
            service.totalSize = totalSize;
        service.updateCount++;
        // Throttles notification updates to every 500th callback, plus the last one where
        // bytesWritten equals totalSize.
        if (service.updateCount == 500 || bytesWritten == totalSize) {
            Log.e("totalSize", "" + totalSize);
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = bytesWritten;
            msg.arg2 = totalSize;
            service.handler.sendMessage(msg);
            service.updateCount = 0;
        }
        super.onProgress(bytesWritten, totalSize);
    }
}
