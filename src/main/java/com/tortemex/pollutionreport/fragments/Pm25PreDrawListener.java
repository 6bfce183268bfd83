/*
 * Starts the first page load of Pm25Fragment just before its WebView is first drawn. pageLoaded
 * makes later pre-draws skip the load, and returning true lets every draw go ahead.
 */
package com.tortemex.pollutionreport.fragments;

import android.view.ViewTreeObserver;

class Pm25PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final Pm25Fragment fragment;

    Pm25PreDrawListener(Pm25Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        if (!fragment.pageLoaded) {
            // pageLoaded is set before loadPage, so a redraw caused by loadPage's visibility
            // changes cannot start a second load.
            fragment.pageLoaded = true;

            fragment.loadPage();
        }
        return true;
    }
}
