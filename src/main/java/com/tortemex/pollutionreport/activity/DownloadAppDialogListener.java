/*
 * When the dialog is confirmed, closes it and starts DownLoadAppService, passing the upgrade URL
 * saved in AppPreferences as the "url" extra.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.service.DownLoadAppService;

class DownloadAppDialogListener implements DialogInterface.OnClickListener {

    final UserCenterActivity activity;

	DownloadAppDialogListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(this.activity,
				DownLoadAppService.class);
		// The URL is read at click time, so the latest stored value is sent.
		intent.putExtra("url",
				AppPreferences.getUpgradeUrl(this.activity));
		this.activity.startService(intent);
	}
}
