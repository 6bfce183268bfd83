/*
 * Keeps PerviewActivity's currentIndex equal to the page last selected in its pager; the scroll
 * callbacks are empty.
 */
package com.tortemex.pollutionreport.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PerviewPageChangeListener implements OnPageChangeListener {
    final PerviewActivity activity;

    PerviewPageChangeListener(PerviewActivity activity) {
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
        // Set only on selection, so currentIndex keeps its starting value until the first page
        // change.
        this.activity.currentIndex = position;
    }
}
