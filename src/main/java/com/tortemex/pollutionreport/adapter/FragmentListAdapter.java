/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter: each page is the list element at
 * that index cast to Fragment, and the page count is the list size.
 */
package com.tortemex.pollutionreport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private ArrayList fragments;

	public FragmentListAdapter(FragmentManager fm,ArrayList fragments) {  
        super(fm);   
        this.fragments = fragments;  
	}  
	
	@Override
	public Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
