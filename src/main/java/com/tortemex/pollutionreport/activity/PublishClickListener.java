/*
 * Opens the report-type menu by calling PublishActivity.showSpinner when the attached view is
 * clicked.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showSpinner();
    }
}
