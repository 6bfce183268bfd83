/*
 * When the list's last item shows, raises DetailActivity's page by one and loads that page.
 * CommentLoadListener undoes the raise if the page is empty or fails.
 */
package com.tortemex.pollutionreport.activity;

import com.tortemex.ui.pulltorefresh.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {

    final DetailActivity activity;

    LoadMoreListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        this.activity.page = this.activity.page + 1;
        this.activity.loadNextPage(this.activity.page);
    }
}
