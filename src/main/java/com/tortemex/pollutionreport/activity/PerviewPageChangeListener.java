package com.tortemex.pollutionreport.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PerviewPageChangeListener implements OnPageChangeListener {
    final PerviewActivity activity;

    PerviewPageChangeListener(PerviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The only active callback: tracks the selected page in currentIndex.
     */
    @Override
    public void onPageSelected(int arg0) {
        this.activity.currentIndex = arg0;
    }
}
