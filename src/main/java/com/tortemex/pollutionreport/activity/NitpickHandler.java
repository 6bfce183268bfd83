/*
 * Handler for NitpickActivity, tied to the looper of the thread that builds it; it reacts only to
 * message codes 100 and 200.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Handler;
import android.os.Message;

import com.tortemex.pollutionreport.api.FileUtils;
import com.tortemex.pollutionreport.report.UgcUploader;

class NitpickHandler extends Handler {
    final NitpickActivity activity;

    NitpickHandler(NitpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Code 100, which the compress task posts, uploads every file now in the nitpick
                // folder with the activity's report model and progress dialog.
                String[] paths = FileUtils.listFilePaths(FileUtils.nitpickPhotoDir);
                new UgcUploader(this.activity, paths, this.activity.reportModel, this.activity.progressDialog).startUpload();
                break;
            case 200:
                // Code 200 refreshes the image grid and sets the adapter on it again.
                this.activity.imageAdapter.notifyDataSetChanged();
                this.activity.imageGrid.setAdapter(this.activity.imageAdapter);
                break;
        }
        super.handleMessage(msg);
    }
}
