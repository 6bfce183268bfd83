/*
 * Pages through a fixed list of ready-made views. Each page's key object is its view, so
 * isViewFromObject is an identity check.
 */
package com.tortemex.pollutionreport.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter
{

    private ArrayList views;

    public ImagePagerAdapter (ArrayList views)
    {
        this.views = views;
    }

    @Override
    public int getCount ()
    {
        // A null list counts as zero pages.
        return views != null ? views.size () : 0;
    }

    @Override
    public Object instantiateItem (ViewGroup container, int position)
    {
        // Index 0 puts the page first among the container's children.
        container.addView ((View)views.get (position), 0);
        return views.get (position);
    }

    @Override
    public boolean isViewFromObject (View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem (ViewGroup container, int position, Object object)
    {
        // Only pages that are ImageViews are removed from the container.
        if (object instanceof ImageView)
            container.removeView ((ImageView) object);
    }
}
