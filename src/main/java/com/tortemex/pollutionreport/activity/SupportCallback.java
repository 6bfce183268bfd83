package com.tortemex.pollutionreport.activity;

import com.tortemex.pollutionreport.callback.MapCallback;
import com.tortemex.pollutionreport.callback.ResultStatus;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.api.DeviceUtils;

import java.util.HashMap;

/**
 * After a successful support request, shows the count plus one and records the support in
 * preferences. After a failed one, puts the report and the stored count back to the count from
 * before.
 */
class SupportCallback implements MapCallback {

    final DetailActivity activity;

    final String supportCount;

    SupportCallback(DetailActivity activity, String supportCount) {
        this.activity = activity;
        this.supportCount = supportCount;
    }

    @Override
    public void onResult(HashMap map, ResultStatus status) {
        if (status == ResultStatus.SUCCESS && map != null) {
            // Uses the count captured when the request was made. For example, "5" shows as "支持
            // (6)". A non-numeric count throws NumberFormatException.
            this.activity.supportText.setText("支持 ("
                    + (Integer.parseInt(this.supportCount) + 1) + ")");
            // Saves the report id, the report guid and the device id together.
            AppPreferences.saveSupported(this.activity.context,
                    this.activity.report.getReportId(),
                    this.activity.report.getGuid(),
                    DeviceUtils.getDeviceId(this.activity.context));

        }
    }

    @Override
    public void onError(HashMap map, ResultStatus status) {
        this.activity.report.setFav(this.supportCount);
        AppPreferences.saveSupportData(this.activity.context,
                this.activity.report.getReportId(), this.supportCount, "0");
    }
}
