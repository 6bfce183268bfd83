/*
 * Shows the user's own reports in a ViewPager that holds a single ExposureFragment built with type
 * own. The fragment's count comes from AppPreferences.getMyCount before the pager is set up.
 * MyInfoPagerAdapter and MyInfoPageChangeListener receive this activity, and the back control uses
 * MyInfoBackClickListener.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.fragments.ExposureFragment;
import com.tortemex.pollutionreport.report.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MyInfoListActivity extends FragmentActivity {

	private MyInfoPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private Fragment listFragment;

	List fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfolist);
		initFragments();

		viewPager = (ViewPager) findViewById(R.id.myinfo_layout_viewpager);
		// With only one page, the offscreen limit has no further effect.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new MyInfoPageChangeListener(this));
		pagerAdapter = new MyInfoPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		findViewById(R.id.myinfo_back).setOnClickListener(new MyInfoBackClickListener(this));
	}

	private void initFragments() {
		listFragment = new ExposureFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "own");
		listFragment.setArguments(bundle);

		fragments = new ArrayList();
		fragments.add(listFragment);
		((ExposureFragment) listFragment).setOwnCount(AppPreferences.getMyCount(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After finish, the transition keeps the screen below still while this one slides out to
		// the right.
		finish();
		overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
	}
}
