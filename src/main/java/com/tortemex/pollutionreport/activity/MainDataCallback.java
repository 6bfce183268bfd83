/*
 * Handles the JSON reply for the main screen's summary. It reads three strings from the data
 * object into MainActivity's fields, saves them through AppPreferences, then asks the activity to
 * redraw the summary.
 */
package com.tortemex.pollutionreport.activity;

import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.callback.JsonCallback;
import com.tortemex.pollutionreport.report.AppPreferences;

class MainDataCallback implements JsonCallback {
    final MainActivity activity;

    MainDataCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONObject data = json.getJSONObject("data");
        LogUtil.logErrorTag("", data.toString());
        this.activity.pm25Value = data.getString("air");
        this.activity.pollutionValue = data.getString("company");
        this.activity.exposureValue = data.getString("report");
        // The keys air, company and report fill pm25Value, pollutionValue and exposureValue, in
        // that order.
        AppPreferences.saveBaseValues(this.activity, this.activity.pm25Value, this.activity.pollutionValue, this.activity.exposureValue);
        this.activity.updateSummary();
    }

    /**
     * A failed request leaves both the fields and the saved values as they were.
     */
    @Override
    public void onFailure() {
    }
}
