package com.tortemex.pollutionreport.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.m_2;
import android.support.v4.app.s;
import android.view.ViewGroup;

/**
 * Same pattern as MainPagerAdapter over MyInfoListActivity.fragments: position indexes the live
 * list and the count is its size.
 */
class MyInfoPagerAdapter extends s {
    final MyInfoListActivity activity;

    public MyInfoPagerAdapter(MyInfoListActivity activity, m_2 fm) {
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
