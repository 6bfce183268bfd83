/*
 * A pull-down clears the support data kept in AppPreferences and then reloads the first page of
 * ExposureFragment. The pull-up gesture does nothing; further pages come from
 * ExposureLastItemListener instead.
 */
package com.tortemex.pollutionreport.fragments;

import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.ui.pulltorefresh.PullToRefreshBase;
import com.tortemex.ui.pulltorefresh.OnRefreshListener;

class ExposureRefreshListener implements OnRefreshListener {

    final ExposureFragment fragment;

    ExposureRefreshListener(ExposureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        AppPreferences.clearSupportData(fragment.getActivity());
        fragment.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
