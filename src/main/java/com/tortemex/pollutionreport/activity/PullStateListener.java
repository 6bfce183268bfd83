/*
 * Pull-state listener for DetailActivity whose callback is empty, so state changes have no effect.
 */
package com.tortemex.pollutionreport.activity;

import com.tortemex.ui.pulltorefresh.OnStateChangeListener;
import com.tortemex.ui.pulltorefresh.PullItem;

class PullStateListener implements OnStateChangeListener {

    final DetailActivity activity;

    PullStateListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(PullItem newState, int prev) {

    }
}
