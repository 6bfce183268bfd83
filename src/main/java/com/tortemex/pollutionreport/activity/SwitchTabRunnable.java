/*
 * Runnable that jumps MainActivity's pager to index 2 at once, with smooth scrolling off.
 */
package com.tortemex.pollutionreport.activity;

class SwitchTabRunnable implements Runnable {

    final MainActivity activity;

    SwitchTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.viewPager.setCurrentItem(2, false);
    }
}
