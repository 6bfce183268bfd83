package com.tortemex.pollutionreport.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.m_2;
import android.support.v4.app.s;
import android.view.ViewGroup;

/**
 * Pages come straight from MainActivity.fragments; positions index the live list, so each must be
 * below its size.
 */
class MainPagerAdapter extends s {
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, m_2 fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        return this.activity.fragments.get(position);
    }

    @Override
    public int b() {
        return this.activity.fragments.size();
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
