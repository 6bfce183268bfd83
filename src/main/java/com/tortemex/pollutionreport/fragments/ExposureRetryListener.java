/*
 * Click handler for ExposureFragment's no-network view; each tap calls loadData, which checks the
 * network first.
 */
package com.tortemex.pollutionreport.fragments;

import android.view.View;

class ExposureRetryListener implements View.OnClickListener {

    final ExposureFragment fragment;

    ExposureRetryListener(ExposureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData();
    }
}
