/*
 * Keeps ImageShowActivity's position label in step with the pager, showing the selected page over
 * the activity's total. Scroll callbacks are ignored.
 */
package com.tortemex.pollutionreport.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class ImagePageChangeListener implements OnPageChangeListener {

    final ImageShowActivity activity;

    ImagePageChangeListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs once a page becomes selected, not during the drag.
     */
    @Override
    public void onPageSelected(int position) {
        // Positions are 0-based, so position = 0 with total 5 shows "1/5".
        this.activity.positionText.setText((position + 1) + "/"
                + this.activity.total);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
