package com.tortemex.pollutionreport.activity;

import android.support.v4.view.cc;

class PerviewPageChangeListener implements cc {
    final PerviewActivity activity;

    PerviewPageChangeListener(PerviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int arg0) {
    }

    @Override
    public void a(int arg0, float arg1, int arg2) {
    }

    /**
     * The only active callback: tracks the selected page in currentIndex.
     */
    @Override
    public void a(int arg0) {
        this.activity.currentIndex = arg0;
    }
}
