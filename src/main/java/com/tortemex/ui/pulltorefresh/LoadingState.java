package com.tortemex.ui.pulltorefresh;

/**
 * What the list's footer shows.
 */
public enum LoadingState {
    /** Idle: no progress shown. */
    NORMAL,
    /** The next page is being loaded: progress shown. */
    ISLOADING
}
