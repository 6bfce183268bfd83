/*
 * Registered as the state listener of ExposureFragment's pull-to-refresh list. onStateChanged has
 * an empty body, so state changes cause no action.
 */
package com.tortemex.pollutionreport.fragments;

import com.tortemex.ui.pulltorefresh.OnStateChangeListener;
import com.tortemex.ui.pulltorefresh.PullItem;

class ExposureScrollListener implements OnStateChangeListener {

    final ExposureFragment fragment;

    ExposureScrollListener(ExposureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(PullItem newState, int prev) {
    }
}
