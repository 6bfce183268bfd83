/*
 * Runs a first-use guide: a ViewPager of full-screen guide images with a row of dots, one per
 * image. The current page is marked by disabling its dot, and onPageSelected moves that mark.
 * Every touch goes first to a gesture detector driven by GuideGestureListener, and a consumed
 * gesture goes no further. enterMain opens MainActivity and closes the guide.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	private LinearLayout pointContainer;
	private int currentPosition;
	private ArrayList pages;
	private ArrayList points;

	/**
	 * The number of pages and dots both come from this array's length.
	 */
	private static final int[] guideImages = new int[] {
			R.drawable.user_guide_1, R.drawable.user_guide_2 };

	GestureDetector gestureDetector = new GestureDetector(
			new GuideGestureListener(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_layout);
		initViews();
		initPager();
	}

	private void initViews() {
		pages = new ArrayList();
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		pagerAdapter = new ImagePagerAdapter(pages);
		pointContainer = (LinearLayout) findViewById(R.id.point_guide);
	}

	private void initPager() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Each dot is 20x20 px with a 20 px gap on its right.
		LinearLayout.LayoutParams layoutPointParams = new LinearLayout.LayoutParams(
				20, 20);
		layoutPointParams.setMargins(0, 0, 20, 0);

		points = new ArrayList();
		for (int i = 0; i < guideImages.length; i++) {
			ImageView image = new ImageView(this);
			image.setLayoutParams(layoutParams);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(guideImages[i]);
			pages.add(image);
			ImageView point = new ImageView(this);
			point.setScaleType(ImageView.ScaleType.FIT_XY);
			point.setImageResource(R.drawable.point_bg);
			points.add(point);
			pointContainer.addView(point, layoutPointParams);
		}

		// The guide starts on page 0, so the first dot is marked.
		currentPosition = 0;
		((ImageView) points.get(currentPosition)).setEnabled(false);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes the event it returns true here, and neither the pager nor the
		// other views receive it.
		if (!gestureDetector.onTouchEvent(ev))
			return super.dispatchTouchEvent(ev);
		else
			return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Out-of-range or repeated positions are ignored. Moving from 0 to 1 disables dot 1 and
		// re-enables dot 0.
		if (position < 0 || position > guideImages.length - 1
				|| currentPosition == position) {
			return;
		} else {
			((ImageView) points.get(position)).setEnabled(false);
			((ImageView) points.get(currentPosition)).setEnabled(true);
			currentPosition = position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	final void enterMain() {
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		startActivity(i);
		// finish takes the guide off the back stack, so back from MainActivity won't return to it.
		finish();
	}
}
