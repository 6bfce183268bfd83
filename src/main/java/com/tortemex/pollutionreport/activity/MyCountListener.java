/*
 * Handles the count request for UserCenterActivity. It reads the "data" string from the JSON,
 * keeps it on the activity and in AppPreferences, and shows it in the related-to-me label when
 * that view exists. A failure is only logged.
 */
package com.tortemex.pollutionreport.activity;

import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.callback.JsonCallback;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.api.LogUtil;

class MyCountListener implements JsonCallback {

    final UserCenterActivity activity;

	MyCountListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onSuccess(JSONObject object) {
        LogUtil.logErrorTag("refreshMyCount", object.toString());
        this.activity.infoNumber = object.getString("data");
        LogUtil.logErrorTag("refreshMyCount", this.activity.infoNumber);
        AppPreferences.setMyCount(this.activity, this.activity.infoNumber);
        // The label may be null; the count has already been stored above either way.
        if (this.activity.infoNumberText != null) {
            String infoText = String.format("与我相关(%s)",
                    this.activity.infoNumber);
            this.activity.infoNumberText.setText(infoText);
        }
    }
	
    @Override
    public void onFailure() {
        LogUtil.logErrorTag("refreshMyCount", "---onRequestError");
    }
}
