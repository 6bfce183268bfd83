/*
 * Feeds MainActivity's pager from the activity's fragments list, so the page count and page order
 * follow that list.
 */
package com.tortemex.pollutionreport.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map straight to list indices, and the cast expects each entry to be a
        // Fragment.
        return (Fragment) this.activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.activity.fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates, so FragmentPagerAdapter detaches the page's fragment rather than
        // destroying it.
        super.destroyItem(container, position, object);
    }
}
