/*
 * Shows the images in the shared ImageUtils.list full-size in a ViewPagerFixed and lets the user
 * delete the one being shown. A copy of the list taken in initData is restored on the back button
 * or the back key, so deletions last only when the complete button is used. That button reopens
 * NitpickActivity or PublishActivity depending on typeActivity. A delete removes the entry at
 * currentIndex, a package field the page listener can reach, from both the shared list and the
 * local path list.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.PagerImageAdapter;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.model.ImageItem;
import com.tortemex.pollutionreport.widget.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 浏览大图页面
 */
public class PerviewActivity extends Activity implements View.OnClickListener {

	private LinearLayout backLayout;
	private LinearLayout completeLayout;
	private TextView imageNumText;
	private ImageButton deleteButton;
	private TextView okButton;
	private ViewPagerFixed galleryPager;
	private PagerImageAdapter galleryAdapter;

	private Intent intent;
	private Context context;
	private int imageCount;
	private int startPosition;
	int currentIndex = 0;

	/**
	 * Holds the paths in the same order as ImageUtils.list, so one index removes the matching
	 * entry from both.
	 */
	private ArrayList imagePaths = new ArrayList();

	/**
	 * A copy of the list taken when the preview opens, used to undo deletions.
	 */
	private ArrayList originalImages;

	private OnPageChangeListener pageChangeListener = new PerviewPageChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		initViews();
		initData();
		bindListeners();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.backbtn);
		completeLayout = (LinearLayout) findViewById(R.id.complete_btn);
		imageNumText = (TextView) findViewById(R.id.image_num);
		okButton = (TextView) findViewById(R.id.ok_button);
		deleteButton = (ImageButton) findViewById(R.id.gallery_del);
		galleryPager = (ViewPagerFixed) findViewById(R.id.gallery01);
	}

	private void initData() {
		context = this;
		originalImages = new ArrayList();
		originalImages.addAll(ImageUtils.list);

		intent = getIntent();
		// position must be a numeric string or parseInt throws; the first page shown comes from
		// the int extra ID, which defaults to 0.
		startPosition = Integer.parseInt(intent.getStringExtra("position"));
		updateImageCount();
		galleryPager.setOnPageChangeListener(pageChangeListener);

		for (int i = 0; i < ImageUtils.list.size(); i++) {
			String path = ((ImageItem) ImageUtils.list.get(i)).getImagePath();
			imagePaths.add(path);
		}

		galleryAdapter = new PagerImageAdapter(this, imagePaths);

		galleryPager.setAdapter(galleryAdapter);
		galleryPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.margin_10));
		galleryPager.setCurrentItem(intent.getIntExtra("ID", 0));

	}

	// 绑定监听器
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		completeLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_del:
			// Deleting the last image empties the list and closes the preview; otherwise the page
			// views are cleared and the adapter reloads the shorter path list. For example, with 3
			// images and currentIndex 1, entry 1 is removed and 2 remain.
			if (imagePaths.size() == 1) {
				ImageUtils.list.clear();
				imageCount = ImageUtils.list.size();
				this.finish();
			} else {
				ImageUtils.list.remove(currentIndex);
				galleryPager.removeAllViews();
				imagePaths.remove(currentIndex);
				imageCount = ImageUtils.list.size();
				galleryAdapter.setItems(imagePaths);
				galleryAdapter.notifyDataSetChanged();
			}
			// When the list is empty, updateImageCount leaves the label as it was.
			updateImageCount();
			break;

		case R.id.complete_btn:
			// The activity finishes first, then the incoming intent, extras included, is
			// retargeted: typeActivity "2" opens NitpickActivity, and any other value opens
			// PublishActivity.
			finish();

			if ("2".equals(intent.getStringExtra("typeActivity"))) {
				intent.setClass(context, NitpickActivity.class);
			} else {
				intent.setClass(context, PublishActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.backbtn:
			ImageUtils.list.clear();
			// Puts back the list as it was when the preview opened, undoing any deletions.
			ImageUtils.list.addAll(originalImages);
			finish();
			break;

		default:
			break;
		}
	}

	public void updateImageCount() {
		if (ImageUtils.list.size() > 0)
			imageNumText.setText("" + ImageUtils.list.size());
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key restores the same copy before the default handling runs.
			ImageUtils.list.clear();
			ImageUtils.list.addAll(originalImages);
		}
		return super.onKeyUp(keyCode, event);
	}
}
