/*
 * Collects the second half of a report after PublishActivity: a plate number or polluter name, an
 * address, and the reporter's name and phone. The "type" and "desc" extras set up the form in
 * initData. The address can be typed or picked in LocationActivity, whose result also fills the
 * coordinates and city of the ReportModel. validateAndSubmit checks the fields, fills the model,
 * shows the progress dialog and starts SubmitRunnable on a new thread. uploadReport passes the
 * photo files from FileUtils.reportPhotoDir, the model and the dialog to ReportUploader.
 */
package com.tortemex.pollutionreport.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.api.FileUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.api.StringUtils;
import com.tortemex.pollutionreport.model.ReportModel;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.report.LocationHelper;
import com.tortemex.pollutionreport.report.ReportUploader;

public class SubmitActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backButton;
    private Button submitButton;
    private Button selectPlaceButton;
    private TextView cardText;
    private TextView remindText;
    private EditText carNumEdit;
    private EditText addressEdit;
    private EditText userNameEdit;
    private EditText phoneEdit;

    private ProgressDialog progressDialog;
    private String reportType;
    private String reportDesc;

    private String defaultType = "1";
    private ReportModel report;
    /**
     * Set only for type "1"; it chooses the empty-field toast and turns on plate validation in
     * validateAndSubmit.
     */
    private boolean isVehicleType = false;

    Handler handler = new SubmitHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.backbtn);
        submitButton = (Button) findViewById(R.id.btn_submit);
        selectPlaceButton = (Button) findViewById(R.id.btn_select_place);
        cardText = (TextView) findViewById(R.id.card_text);
        carNumEdit = (EditText) findViewById(R.id.car_num);
        addressEdit = (EditText) findViewById(R.id.address);
        userNameEdit = (EditText) findViewById(R.id.username);
        phoneEdit = (EditText) findViewById(R.id.phone);
        remindText = (TextView) findViewById(R.id.txt_remind_data);
        submitButton = (Button) findViewById(R.id.btn_submit);
        selectPlaceButton = (Button) findViewById(R.id.btn_select_place);
        cardText = (TextView) findViewById(R.id.card_text);
        carNumEdit = (EditText) findViewById(R.id.car_num);
        addressEdit = (EditText) findViewById(R.id.address);
        userNameEdit = (EditText) findViewById(R.id.username);
        phoneEdit = (EditText) findViewById(R.id.phone);
        remindText = (TextView) findViewById(R.id.txt_remind_data);
    }

    private void initData() {
        report = new ReportModel();
        // coordinate initialize
        report.setX("0");
        report.setY("0");
        report.setLo("未知");
        Intent intent = getIntent();
        reportType = intent.getStringExtra("type");
        reportDesc = intent.getStringExtra("desc");

        // Type "1" relabels the first field for a plate number and gives it a sample hint. Types
        // "2" to "4" keep the layout's labels and only set a reminder. Any other value, or a
        // missing extra, leaves both as in the layout.
        if ("1".equals(reportType)) {
            cardText.setText("车牌号码：");
            carNumEdit.setHint("如 京BXXXXX");
            isVehicleType = true;
            remindText.setText(getResources().getString(R.string.remind_04));
        } else if ("4".equals(reportType)) {
            remindText.setText(getResources().getString(R.string.remind_03));
        } else if ("3".equals(reportType)) {
            remindText.setText(getResources().getString(R.string.remind_02));
        } else if ("2".equals(reportType)) {
            remindText.setText(getResources().getString(R.string.remind_01));
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        selectPlaceButton.setOnClickListener(this);
        findViewById(R.id.report_phone).setOnClickListener(this);
    }

    /**
     * progressDialog is read at this point and passed to the uploader, so this must run after
     * showProgress has created the dialog, or the uploader gets null.
     */
    final void uploadReport() {
        ReportUploader uploader = new ReportUploader(this,
                FileUtils.listFilePaths(FileUtils.reportPhotoDir), report, progressDialog);
        uploader.requestRids();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn: 
                // Leaves at once only when all four fields are empty; anything typed leads to the
                // discard dialog.
                if(TextUtils.isEmpty(carNumEdit.getText().toString())
                        && TextUtils.isEmpty(addressEdit.getText().toString())
                        && TextUtils.isEmpty(userNameEdit.getText().toString())
                        && TextUtils.isEmpty(phoneEdit.getText().toString())){
                    finish();
                    overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
                    }else{
                        showDiscardDialog();
                    }               
                break;
            case R.id.btn_submit:
                validateAndSubmit();
                break;
            case R.id.report_phone:
                showCallDialog();
                break;
            case R.id.btn_select_place:
                Intent intent = new Intent();
                intent.setClass(this, LocationActivity.class);
                // 请求地图选点的结果
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    private void validateAndSubmit() {
        // Every emptiness check comes before any format check, and each failure stops at its own
        // toast. car_num is required for every type, but only vehicle plates go through
        // isPlateNumber.
        if (isVehicleType) {
            if (TextUtils.isEmpty(carNumEdit.getText().toString())) {
                Toast.makeText(this, "请输入车牌号!", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(carNumEdit.getText().toString())) {
                Toast.makeText(this, "请输入污染单位名称!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            Toast.makeText(this, "请输入地址或地图选址!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
            Toast.makeText(this, "请输入举报人的姓名!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // For vehicle reports, the plate must pass isPlateNumber before the phone check runs, and
        // only after every field is known to be non-empty.
        if (isVehicleType) {
            if (!StringUtils.isPlateNumber(carNumEdit.getText().toString())) {
                Toast.makeText(this, "车牌号输入不正确!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                report.setTd(carNumEdit.getText().toString());
            }
        }
        if (!StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            Toast.makeText(this, "手机号输入不正确!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Desc comes from the previous screen, not from a field here; Td holds the plate or
            // polluter name for every type.
            report.setTy(reportType);
            report.setAddr(addressEdit.getText().toString());
            report.setDesc(reportDesc);
            report.setTd(carNumEdit.getText().toString());
            report.setPlatform("android");
            // Ux and Uy hold the device location from LocationHelper, kept separate from X and Y,
            // which come from the map pick. Before the first fix they stay unset.
            if (LocationHelper.getLatLng() != null) {
                report.setUx("" + LocationHelper.getLatLng().latitude);
                report.setUy("" + LocationHelper.getLatLng().longitude);
            }
            report.setN(userNameEdit.getText().toString());
            report.setMp(phoneEdit.getText().toString());
            report.setRt("1");
            report.setDid(DeviceUtils.getDeviceId(this));
            report.setGuid(AppPreferences.getGuid(this));
            LogUtil.logErrorTag("reportModel", report.toString());
            // The dialog is shown on the UI thread before the worker thread starts, so it is
            // already up while SubmitRunnable runs.
            showProgress();
            new Thread(new SubmitRunnable(this)).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A null result resets the coordinates and city to the defaults from initData;
                // resultCode is not consulted.
                if (data != null) {
                    report.setAddr(data.getStringExtra("location_doc"));
                    addressEdit.setText(data.getStringExtra("location_doc"));
                    // Missing coordinates fall back to 0 through getDoubleExtra, which becomes the
                    // string "0.0", unlike the "0" set by initData.
                    report.setX("" + data.getDoubleExtra("location_lat", 0));
                    report.setY("" + data.getDoubleExtra("location_lng", 0));
                    report.setLo(data.getStringExtra("location_city"));
                    break;
                } else {
                    report.setX("0");
                    report.setY("0");
                    report.setLo("未知");
                    break;
                }
            default:
                break;
        }
    }

    private void showProgress() {
        // A new dialog is made on every submit; setCancelable(false) keeps the back key from
        // dismissing it while the upload runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在上传.......");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same rule as in PublishActivity: a key-up more than 100 ms after the last edit clears
        // isEditing, while one 40 ms after an edit leaves it as it was.
        long time = System.currentTimeMillis() - lastEditTime;
        if (time > 100) {
            isEditing = false;
        }
        // Back with any of the four fields filled and no recent edit opens the discard dialog and
        // consumes the event; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && (!TextUtils.isEmpty(carNumEdit.getText().toString())
                || !TextUtils.isEmpty(addressEdit.getText().toString())
                || !TextUtils.isEmpty(userNameEdit.getText().toString())
                || !TextUtils.isEmpty(phoneEdit.getText().toString())) && !isEditing) {
            showDiscardDialog();
        } else {
            isEditing = false;
            LogUtil.logErrorTag("isKeyBorad","" + isEditing);
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
        // Closes with the right-out transition the back button uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
    }
}
