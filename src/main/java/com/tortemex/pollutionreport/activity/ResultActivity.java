/*
 * Shows the report id from the "reportId" extra and blocks the back key. The only ways on are the
 * button back to MainActivity or the phone dialog.
 */
package com.tortemex.pollutionreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        findViewById(R.id.back).setVisibility(View.GONE);
        TextView txtId = (TextView) findViewById(R.id.report_id);
        txtId.setText(getIntent().getStringExtra("reportId"));
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.report_phone).setOnClickListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming back keeps the user from returning to the submission screens behind this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                Intent intent = new Intent();
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are finished; action_from 0 is passed along to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                intent.setClass(this, MainActivity.class);
                intent.putExtra("action_from", 0);
                startActivity(intent);
                break;
            case R.id.report_phone:
                showCallDialog();
                break;
            default:
                break;
        }
    }
}
