/*
 * Closes the dialog and saves the current epoch time in milliseconds as the upgrade show time in
 * AppPreferences.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;

import com.tortemex.pollutionreport.report.AppPreferences;

class UpdateTimeDialogListener implements DialogInterface.OnClickListener {

    final UserCenterActivity activity;

	UpdateTimeDialogListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppPreferences.saveUpgradeShowTime(this.activity,
				System.currentTimeMillis());
	}
}
