/*
 * Shows the about layout and hands its back control to AboutBackClickListener; the system back key
 * finishes the screen with a slide-out-right exit over a still screen underneath.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.pollutionreport.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.about_back).setOnClickListener(
				new AboutBackClickListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_not_move,
				R.anim.activity_right_out);
	}
}
