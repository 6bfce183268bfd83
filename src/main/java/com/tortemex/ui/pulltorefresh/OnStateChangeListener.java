package com.tortemex.ui.pulltorefresh;

/**
 * Told of every change of the pull state.
 */
public interface OnStateChangeListener {

    /**
     * @param newState the state the header has entered
     * @param prev the ordinal of the state it left
     */
    void onStateChanged(PullItem newState, int prev);
}
