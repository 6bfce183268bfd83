package com.tortemex.ui.pulltorefresh;

/**
 * States of the pull-down header.
 */
public enum PullItem {
    /** Header hidden, nothing pulled. */
    RESET,
    /** Pulled, but not yet past the header's height: letting go cancels. */
    PULL_TO_REFRESH,
    /** Pulled past the header's height: letting go refreshes. */
    RELEASE_TO_REFRESH,
    /** Refresh running until onRefreshComplete. */
    REFRESHING
}
