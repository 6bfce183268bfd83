/*
 * Callback with no arguments, used for paging at the list's end.
 */
package com.tortemex.ui.pulltorefresh;

/**
 * Told when a scroll comes to rest with the list's last row shown.
 */
public interface OnLoadMoreListener {

    void onLastItemVisible();
}
