/*
 * Handles the download button of the upgrade dialog. It closes the dialog and starts
 * DownLoadAppService, passing the stored upgrade URL as the url extra.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.service.DownLoadAppService;

class MainDownloadClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDownloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent(this.activity, DownLoadAppService.class);
        // The URL is read from preferences at click time, not when the dialog was built.
        intent.putExtra("url", AppPreferences.getUpgradeUrl(this.activity));
        this.activity.startService(intent);
    }
}
