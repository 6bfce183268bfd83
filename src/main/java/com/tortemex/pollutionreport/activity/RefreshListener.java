/*
 * Pulling down on DetailActivity's list runs the activity's reload(). The pull-up callback is left
 * empty, so pulling up triggers nothing through this listener.
 */
package com.tortemex.pollutionreport.activity;

import com.tortemex.ui.pulltorefresh.OnRefreshListener;
import com.tortemex.ui.pulltorefresh.PullToRefreshBase;

class RefreshListener implements OnRefreshListener {

    final DetailActivity activity;

    RefreshListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        this.activity.reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
