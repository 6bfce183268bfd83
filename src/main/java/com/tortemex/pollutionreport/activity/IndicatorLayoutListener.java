/*
 * Before each draw, sizes the tab indicator line in MainActivity to one tab's width and moves it
 * under the current ViewPager page, writing the width back to activity.tabWidth.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class IndicatorLayoutListener implements ViewTreeObserver.OnPreDrawListener
{

    final MainActivity activity;
    final View         view;

    IndicatorLayoutListener (MainActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw ()
    {
        activity.tabWidth = view.getWidth ();
        activity.tabLineParams.width = activity.tabWidth;
        // Example: tabs 360 px wide with page 2 showing give a left margin of 720.
        activity.tabLineParams.leftMargin = activity.tabWidth * activity.viewPager.getCurrentItem ();
        activity.tabLine.setLayoutParams (activity.tabLineParams);
        return true;
    }
}
