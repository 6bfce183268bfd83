/*
 * Treats the back key on MainActivity's upgrade dialog as postponing the upgrade: it dismisses
 * upgradeDialog and saves the current time as the upgrade show time.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tortemex.pollutionreport.report.AppPreferences;

class MainDialogKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    MainDialogKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.activity.upgradeDialog.dismiss();
            AppPreferences.saveUpgradeShowTime(this.activity, System.currentTimeMillis());
        }
        // Returning false leaves the key unconsumed, so the dialog's own key handling still runs.
        return false;
    }
}
