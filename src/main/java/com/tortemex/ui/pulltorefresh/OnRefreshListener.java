package com.tortemex.ui.pulltorefresh;

/**
 * Told when the list is pulled down past the header's height and let go.
 */
public interface OnRefreshListener {

    /**
     * The header was released past its height; refreshView stays refreshing until its
     * onRefreshComplete is called.
     */
    void onPullDownToRefresh(PullToRefreshBase refreshView);

    /**
     * Pulling up from the end; the list pages through its OnLoadMoreListener instead, so this is
     * never called.
     */
    void onPullUpToRefresh(PullToRefreshBase refreshView);
}
