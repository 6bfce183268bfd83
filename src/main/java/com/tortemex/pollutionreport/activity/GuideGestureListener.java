/*
 * Gesture listener for the guide pager that calls GuideActivity.enterMain from the last page, on
 * either a single tap or a leftward fling.
 */
package com.tortemex.pollutionreport.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {

    final GuideActivity activity;

    GuideGestureListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap enters main only when the current item equals pagerAdapter.getCount() - 1.
        if (this.activity.viewPager.getCurrentItem() == this.activity.pagerAdapter.getCount() - 1) {
            this.activity.enterMain();
        }
        // Returns the superclass result, so the tap is not reported as consumed.
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // 当前是最后一屏，继续滑动 跳转到首页
        if (e1.getX() - e2.getX() > 10 && Math.abs(velocityX) > 20
                && this.activity.viewPager.getCurrentItem() == this.activity.pagerAdapter.getCount() - 1) {
            // A fling qualifies when the finger ends more than 10 px left of its start, for
            // example from x 300 to 250, at over 20 px/s horizontally. Returning true marks it
            // consumed.
            this.activity.enterMain();
            return true;
        }
        return false;
    }
}
