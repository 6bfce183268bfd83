/*
 * Background job for SubmitActivity: it empties the report photo folder, saves a downscaled copy
 * of each picked image there, waits 300 ms and posts message 100, which SubmitHandler turns into
 * uploadReport.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Message;

import com.tortemex.pollutionreport.api.FileUtils;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.ImageItem;

class SubmitRunnable implements Runnable {
    final SubmitActivity activity;

    SubmitRunnable(SubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileUtils.deleteDir(FileUtils.reportPhotoDir);
        for (int i = 0; i < ImageUtils.list.size(); i++) {
            String filename = ((ImageItem) ImageUtils.list.get(i)).getImagePath();
            // Names follow list order, e.g. the third picked image becomes 2temp; 1024 is the size
            // passed to loadThumbnail.
            ImageUtils.saveBitmap(ImageUtils.loadThumbnail(filename, 1024), FileUtils.reportPhotoDir, i + "temp");
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            LogUtil.logErrorTag("", "" + e);
        }
        Message msg = new Message();
        msg.what = 100;
        this.activity.handler.sendMessage(msg);
    }
}
