/*
 * Hosts the three-tab main screen: a ViewPager fed by MainPagerAdapter over the PM2.5, pollution
 * map and exposure fragments, with each tab button mapped to its page index through tabIds. The
 * summary texts start from comma-separated values in AppPreferences, and updateSummary draws them
 * and colours the PM2.5 tag. The city label starts from LocationHelper or a default and changes in
 * onMessage, since this activity is registered as LocationHelper's city callback. Each city
 * change, and each resume once a position is known, posts the city and coordinates through
 * ApiClient with a MainDataCallback. The screen may also show an upgrade dialog, and a second
 * press of the back key within 2500 ms exits.
 */
package com.tortemex.pollutionreport.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.callback.MessageCallback;
import com.tortemex.pollutionreport.fragments.ExposureFragment;
import com.tortemex.pollutionreport.fragments.MapFragment;
import com.tortemex.pollutionreport.fragments.Pm25Fragment;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.report.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MessageCallback {

	private MainPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * fragments and tabIds hold the pages and their tab button ids in the same order, so a button
	 * id's index in tabIds is its page index.
	 */
	List fragments;
	private List tabIds;
	View tabLine;
	private TextView cityNameText;
	private TextView pm25Text;
	private TextView pollutionText;
	private TextView exposureText;
	RelativeLayout.LayoutParams tabLineParams;
	private long lastBackPressTime = 0;

	/**
	 * The raw summary strings are set from preferences in loadPreferences and are written to the
	 * three text views by updateSummary.
	 */
	String pm25Value;
	String pollutionValue;
	String exposureValue;
	private Fragment pm25Fragment;
	private Fragment pollutionMapFragment;
	private Fragment exposureFragment;

	int tabWidth;

	// 升级
	AlertDialog upgradeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 检测是否更新
		final long upgradeShowTime = AppPreferences.getUpgradeShowTime(this);
		// The upgrade check runs only when more than 259200000 ms have passed since the stored
		// show time, and the dialog appears only if AppPreferences also reports an upgrade.
		if (System.currentTimeMillis() - upgradeShowTime - 259200000L > 0) {
			// 弹出升级窗
			if (AppPreferences.isUpgrade(this)) {
				showUpgradeDialog();
			}
		}
		cityNameText = (TextView) findViewById(R.id.main_layout_city_name);

		pm25Text = (TextView) findViewById(R.id.main_layout_pm25_text);
		pollutionText = (TextView) findViewById(R.id.main_layout_pollution_text);
		exposureText = (TextView) findViewById(R.id.main_layout_exposure_text);
		findViewById(R.id.linear_user_container).setOnClickListener(this);

		findViewById(R.id.main_layout_report_b).setOnClickListener(this);
		findViewById(R.id.main_layout_user_b).setOnClickListener(this);

		// Both lists must exist before the pager is built, and loadPreferences must follow
		// initFragments, because updateSummary casts exposureFragment, which stays null until
		// then.
		initTabs();
		initFragments();

		viewPager = (ViewPager) findViewById(R.id.main_layout_viewpager);
		// With three pages, a limit of 2 keeps every page alive whichever one is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		initCity();
		loadPreferences();
		// 切换tab
		Intent intent = getIntent();
		// Only an action_from value of 0 posts SwitchTabRunnable, which runs 1000 ms later on the
		// main thread; a missing extra gives -1 and nothing happens.
		int actionTab = intent.getIntExtra("action_from", -1);
		switch (actionTab) {
		case 0:
			new Handler().postDelayed(new SwitchTabRunnable(this), 1000);
			break;
		default:
			break;
		}
	}

	private void initCity() {
		// Until there is a position fix the label reads 北京; registering this activity lets
		// onMessage replace it later.
		if (LocationHelper.getLatLng() != null) {
			cityNameText.setText(LocationHelper.getCurrentCity());
		} else {
			cityNameText.setText("北京");
		}
		LocationHelper.setCityCallback(this);
	}

	private void initTabs() {
		tabLine = findViewById(R.id.main_layout_tab_line);
		tabLineParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
		View pm25TabButton = findViewById(R.id.main_layout_pm25_b);
		pm25TabButton.setOnClickListener(this);
		findViewById(R.id.main_layout_pollution_map_b).setOnClickListener(this);
		findViewById(R.id.main_layout_exposure_b).setOnClickListener(this);

		// The ids go in tab order (0 PM2.5, 1 pollution map, 2 exposure), matching the order of
		// the fragments list.
		tabIds = new ArrayList();
		tabIds.add(R.id.main_layout_pm25_b);
		tabIds.add(R.id.main_layout_pollution_map_b);
		tabIds.add(R.id.main_layout_exposure_b);

		// Pre-draw listeners run after layout, when the button's measured width is available.
		pm25TabButton.getViewTreeObserver().addOnPreDrawListener(
				new IndicatorLayoutListener(this, pm25TabButton));
	}

	private void initFragments() {
		pm25Fragment = new Pm25Fragment();
		pollutionMapFragment = new MapFragment();
		exposureFragment = new ExposureFragment();
		Bundle bundle = new Bundle();
		// The type value all sets this ExposureFragment apart from the one in MyInfoListActivity,
		// which gets own.
		bundle.putString("type", "all");
		exposureFragment.setArguments(bundle);

		fragments = new ArrayList();
		fragments.add(pm25Fragment);
		fragments.add(pollutionMapFragment);
		fragments.add(exposureFragment);
	}

	/**
	 * Requires LocationHelper.getLatLng() to be non-null. onResume and onMessage check it. x
	 * carries latitude and y carries longitude, both sent as strings.
	 */
	private void reportLocation() {
		JSONObject params = new JSONObject();
		params.put("area", cityNameText.getText().toString());
		params.put("x", LocationHelper.getLatLng().latitude + "");
		params.put("y", LocationHelper.getLatLng().longitude + "");
		com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
		// The whole JSON object is sent as the single form field d rather than as separate
		// parameters.
		requestParams.put("d", params.toString());
		ApiClient.postParams(this, ApiClient.countUrl, requestParams,
				new MainDataCallback(this));
	}

	private void loadPreferences() {
		String preferences = AppPreferences.getBaseValues(this);
		// At least three comma-separated parts are expected; for example, "75,12,340" gives PM2.5
		// 75, pollution 12 and exposure 340, and fewer parts throw ArrayIndexOutOfBoundsException
		// here.
		String[] split = preferences.split(",");
		pm25Value = split[0];
		pollutionValue = split[1];
		exposureValue = split[2];
		updateSummary();
	}

	final void updateSummary() {
		pm25Text.setText(pm25Value);
		pollutionText.setText(pollutionValue);
		exposureText.setText(exposureValue);
		((ExposureFragment) exposureFragment).setSourceCount(exposureValue);
		try {
			// A non-numeric value makes parseInt throw, and the empty catch keeps the current
			// background. For example, 75 falls in the range above 50 up to 100 and gets pm25_b,
			// 301 gets pm25_d, and any value of 50 or less, negatives included, gets pm25_a.
			int pm25 = Integer.parseInt(pm25Value);
			int bgColor = R.color.pm25_a;
			if (pm25 <= 50) {
				bgColor = R.color.pm25_a;
			} else if (pm25 <= 100 && pm25 > 50) {
				bgColor = R.color.pm25_b;
			} else if (pm25 <= 300 && pm25 > 100) {
				bgColor = R.color.pm25_c;
			} else {
				bgColor = R.color.pm25_d;
			}
			pm25Text.setBackgroundDrawable(createTagBackground(bgColor));
		} catch (Exception e) {
		}
	}

	private Drawable createTagBackground(int tagBackground) {
		GradientDrawable backgroundSel = new GradientDrawable();
		backgroundSel.setColor(getResources().getColor(tagBackground));
		// The corner radius is in pixels, so it does not scale with screen density.
		backgroundSel.setCornerRadius(10);
		return backgroundSel;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The location is posted on every resume, but only once LocationHelper has a position.
		if (LocationHelper.getLatLng() != null) {
			reportLocation();
		}
	}

	@Override
	public void onClick(View v) {
		// Tab buttons switch pages without animation; any other id gives -1 and is handled by the
		// switch below.
		int position = tabIds.indexOf(v.getId());

		if (position > -1) {
			viewPager.setCurrentItem(position, false);
		}

		switch (v.getId()) {
		// The user container and the user button both open UserCenterActivity.
		case R.id.linear_user_container:
		case R.id.main_layout_user_b:
			Intent i = new Intent(this, UserCenterActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
			break;
		case R.id.main_layout_report_b:
			startActivity(new Intent(this, ActionActivity.class));
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(String city) {
		// Every city change from LocationHelper also posts the location again if a position is
		// known.
		cityNameText.setText(city);
		if (LocationHelper.getLatLng() != null) {
			reportLocation();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// The first press, or any press more than 2500 ms after the last, only shows the toast
			// and stores the time; a second press within 2500 ms ends the process. The back key is
			// consumed in both cases.
			if (System.currentTimeMillis() - lastBackPressTime > 2500) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	// ======升级=====

	private void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		builder.setMessage("检测到最新版本，请及时更新！");
		builder.setPositiveButton("更新", new MainDownloadClickListener(this));
		builder.setNegativeButton("暂不更新", new MainLaterClickListener(this));
		upgradeDialog = builder.create();
		// Outside touches do not close the dialog, so the two buttons and the key listener set
		// below decide how it ends.
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.show();
		upgradeDialog.setOnKeyListener(new MainDialogKeyListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Support data in preferences is cleared each time this activity is destroyed.
		AppPreferences.clearSupportData(this);
	}
}
