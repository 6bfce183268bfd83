package com.tortemex.pollutionreport.activity;

import android.support.v4.view.cc;

/**
 * Every callback is a no-op, so page changes in MyInfoListActivity trigger nothing.
 */
class MyInfoPageChangeListener implements cc {
    final MyInfoListActivity activity;

    MyInfoPageChangeListener(MyInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
    }
}
