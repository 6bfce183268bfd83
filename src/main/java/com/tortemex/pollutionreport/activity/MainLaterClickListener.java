/*
 * Handles the later button of the upgrade dialog: it closes the dialog and saves the current time
 * as the upgrade show time, as the back-key listener also does.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;

import com.tortemex.pollutionreport.report.AppPreferences;

class MainLaterClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainLaterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        AppPreferences.saveUpgradeShowTime(this.activity, System.currentTimeMillis());
    }
}
