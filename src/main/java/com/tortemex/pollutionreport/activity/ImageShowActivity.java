/*
 * Full-screen image viewer. The intent gives a list of image URLs, a start position and an "all"
 * flag, and each URL becomes an ImageShowFragment paged by a ViewPager. A label shows the index
 * out of the total and is hidden when there is a single image. ImagePageChangeListener receives
 * this activity, whose package-private positionText and total it can reach. Fragments report
 * through onPhotoSmall, which hides the progress bar.
 */
package com.tortemex.pollutionreport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.FragmentListAdapter;
import com.tortemex.pollutionreport.fragments.ImageShowFragment;
import com.tortemex.pollutionreport.fragments.PhotoSmallListener;

import java.util.ArrayList;

public class ImageShowActivity extends FragmentActivity implements
		PhotoSmallListener {
	private Context context = this;
	private ViewPager viewPager;
	private ArrayList fragments;
	private ArrayList imageUrls;
	private int position;
	private ProgressBar progressBar;
	TextView positionText;
	int total;
	private boolean showAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		Intent intent = getIntent();
		if (null != intent) {
			imageUrls = intent.getStringArrayListExtra("list");
			position = intent.getIntExtra("position", 0);
			showAll = intent.getBooleanExtra("all", false);
			// total is the number of URLs and drives both the label and the single-image check.
			total = imageUrls.size();
			initFragments();
		}
		viewPager = (ViewPager) findViewById(R.id.show_viewPager);
		positionText = (TextView) findViewById(R.id.image_position);
		progressBar = (ProgressBar) findViewById(R.id.activity_image_progress);
		if (total == 1) {
			positionText.setVisibility(View.GONE);
		} else {
			positionText.setVisibility(View.VISIBLE);
		}
		// Turns the 0-based position into a 1-based label: position 2 of 5 shows "3/5".
		positionText.setText((position + 1) + "/" + total);
		viewPager.setAdapter(new FragmentListAdapter(
				getSupportFragmentManager(), fragments));
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
		// The start page is set after the adapter so the pager can jump to it.
		viewPager.setCurrentItem(position);
	}

	private void initFragments() {
		if (fragments == null) {
			fragments = new ArrayList();
		}
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageShowFragment fragment = new ImageShowFragment();
			Bundle bundle = new Bundle();
			// Each fragment gets its own URL and the shared "all" flag, and reports back to this
			// activity.
			bundle.putString("url", (String) imageUrls.get(i));
			bundle.putBoolean("all", showAll);
			fragment.setArguments(bundle);
			fragment.setPhotoSmallListener(this);
			fragments.add(fragment);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPhotoSmall(boolean isSmall) {
		// Only true hides the progress bar; false leaves it as it is, and nothing here shows it
		// again.
		if (isSmall) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
