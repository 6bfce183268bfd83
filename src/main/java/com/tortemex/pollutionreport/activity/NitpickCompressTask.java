/*
 * Background job that prepares the nitpick photos. It empties the nitpick photo folder, writes a
 * downscaled copy of each picked image there, then posts message 100 so NitpickHandler starts the
 * upload.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Message;

import com.tortemex.pollutionreport.api.FileUtils;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.ImageItem;

class NitpickCompressTask implements Runnable {
    final NitpickActivity activity;

    NitpickCompressTask(NitpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing first keeps files from an earlier attempt out of the upload list.
        FileUtils.deleteDir(FileUtils.nitpickPhotoDir);
        for (int i = 0; i < ImageUtils.list.size(); i++) {
            String filename = ((ImageItem) ImageUtils.list.get(i)).getImagePath();
            // Files are named by list index, e.g. 0temp and 1temp; 1024 is the size passed to
            // loadThumbnail.
            ImageUtils.saveBitmap(ImageUtils.loadThumbnail(filename, 1024), FileUtils.nitpickPhotoDir, i + "temp");
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            LogUtil.logErrorTag("", "" + e);
        }
        Message msg = new Message();
        msg.what = 100;
        this.activity.messageHandler.sendMessage(msg);
    }
}
