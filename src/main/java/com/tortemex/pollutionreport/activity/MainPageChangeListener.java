/*
 * Slides MainActivity's tab underline as the pager scrolls by setting the underline's left margin.
 * Page selection and scroll-state changes are ignored.
 */
package com.tortemex.pollutionreport.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class MainPageChangeListener implements OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Moves the tab indicator with the pager: margin = (position + offset) × tabWidth. For
        // example, 1.5 × 240 = 360 px.
        this.activity.tabLineParams.leftMargin = (int) (position
                * this.activity.tabWidth + positionOffset
                * this.activity.tabWidth);
        // Setting the layout params again triggers a new layout, so the line actually moves;
        // changing leftMargin alone would not.
        this.activity.tabLine.setLayoutParams(this.activity.tabLineParams);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
