/*
 * Offers two actions, reporting and nitpicking, plus a back control. One click handler serves all
 * three buttons by switching on the view id. The two actions open PublishActivity or
 * NitpickActivity with a slide-in from the right. Back, and the system back key, finish this
 * screen with a slide-out to the right.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.pollutionreport.R;

public class ActionActivity extends Activity implements View.OnClickListener {
	private LinearLayout backButton;
	private LinearLayout reportButton;
	private LinearLayout nitpickButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action);
		initViews();
	}

	private void initViews() {
		reportButton = (LinearLayout) findViewById(R.id.action_report);
		nitpickButton = (LinearLayout) findViewById(R.id.action_nitpick);
		backButton = (LinearLayout) findViewById(R.id.backbtn);
		reportButton.setOnClickListener(this);
		nitpickButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.activity_not_move,
					R.anim.activity_right_out);
			break;
		case R.id.action_report:
			Intent reportIntent = new Intent(ActionActivity.this,
					PublishActivity.class);
			startActivity(reportIntent);
			// The transition is set right after startActivity or finish so that it replaces the
			// default animation for this switch.
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_not_move);
			break;
		case R.id.action_nitpick:
			Intent nitpickIntent = new Intent(ActionActivity.this,
					NitpickActivity.class);
			startActivity(nitpickIntent);
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_not_move);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_not_move,
				R.anim.activity_right_out);
	}
}
