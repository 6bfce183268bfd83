/*
 * Page-change listener for MyInfoListActivity whose three callbacks are all empty, so scrolling
 * and selecting pages cause nothing beyond the pager's own behavior.
 */
package com.tortemex.pollutionreport.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class MyInfoPageChangeListener implements OnPageChangeListener {
    final MyInfoListActivity activity;

    MyInfoPageChangeListener(MyInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
