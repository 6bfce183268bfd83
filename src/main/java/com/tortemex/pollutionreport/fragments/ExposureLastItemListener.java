/*
 * Requests the page after the last loaded one whenever the list's last item becomes visible. For
 * example, with page 1 loaded it asks for page 2.
 */
package com.tortemex.pollutionreport.fragments;

import com.tortemex.ui.pulltorefresh.OnLoadMoreListener;

class ExposureLastItemListener implements OnLoadMoreListener {

    final ExposureFragment fragment;

    ExposureLastItemListener(ExposureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        fragment.loadPage(fragment.page + 1);
    }
}
