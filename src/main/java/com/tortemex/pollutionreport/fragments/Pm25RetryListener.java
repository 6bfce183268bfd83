/*
 * Click handler for Pm25Fragment's no-network view. Each tap calls loadPage, which checks the
 * network again and then either loads the page or stays on that view.
 */
package com.tortemex.pollutionreport.fragments;

import android.view.View;

class Pm25RetryListener implements View.OnClickListener {

    final Pm25Fragment fragment;

    Pm25RetryListener(Pm25Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadPage();
    }
}
