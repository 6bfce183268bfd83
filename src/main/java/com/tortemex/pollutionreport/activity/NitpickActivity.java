/*
 * Collects a text description and up to nine photos for a report, then submits it. The photos live
 * in the shared static ImageUtils.list, shown through PublishedGridAdapter, and each resume posts
 * message 200 to NitpickHandler. Submitting checks the text and the images, fills a ReportModel
 * with device, user and position data, shows a progress dialog and hands the rest to
 * NitpickCompressTask on a new thread. Camera results come back through onActivityResult, which
 * reads the path from the static capturedImagePath. Back presses ask before discarding entered
 * data, and onDestroy empties ImageUtils.list.
 */
package com.tortemex.pollutionreport.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.PublishedGridAdapter;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.model.ImageItem;
import com.tortemex.pollutionreport.model.ReportModel;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.report.LocationHelper;
import com.tortemex.pollutionreport.widget.ListGridView;
import com.tortemex.pollutionreport.widget.PhotoPopupWindow;

public class NitpickActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read in onActivityResult for request code 1; whatever value was stored last becomes the path
	 * added to the list.
	 */
	public static String capturedImagePath;
	ProgressDialog progressDialog;// 进度条
	PhotoPopupWindow popupWindow = null;// 弹出框
	private LinearLayout spinnerLayout;
	private LinearLayout remindLayout;
	ListGridView imageGrid;
	PublishedGridAdapter imageAdapter;
	private Button nextButton;
	private LinearLayout backLayout;
	EditText descInput;
	ReportModel reportModel;
	/**
	 * Built with this activity on the main thread; onResume sends it messages with what set to
	 * 200.
	 */
	Handler messageHandler = new NitpickHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		initViews();

		initData();

		bindListeners();

	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.backbtn);
		descInput = (EditText) findViewById(R.id.report_info);
		spinnerLayout = (LinearLayout) findViewById(R.id.linear_spinner);
		remindLayout = (LinearLayout) findViewById(R.id.remind_data);
		// GONE frees the spinner's space, while INVISIBLE keeps the space of the reminder row.
		spinnerLayout.setVisibility(View.GONE);
		remindLayout.setVisibility(View.INVISIBLE);

		imageGrid = (ListGridView) findViewById(R.id.noScrollgridview);
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除gridviewitem点击效果

		nextButton = (Button) findViewById(R.id.next_step);
		nextButton.setText("提交");

		observeViewLayout(R.id.root);
		setupEditText(R.id.report_info, this);
	}

	/** 初始化数据 **/
	private void initData() {
		reportModel = new ReportModel();
		// The "2" passed here is the same value PerviewActivity compares typeActivity against when
		// it routes back to NitpickActivity.
		popupWindow = new PhotoPopupWindow(this, View.inflate(this, R.layout.popupwindow_item, null), "2");
		imageAdapter = new PublishedGridAdapter(this);
		imageGrid.setAdapter(imageAdapter);

	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		findViewById(R.id.report_phone).setOnClickListener(this);

		imageGrid.setOnTouchListener(new NitpickTouchListener(this));

		imageGrid.setOnItemClickListener(new NitpickItemClickListener(this));
	}

	@Override
	protected void onResume() {
		// Sent before super.onResume, so the handler runs after this method returns, on every
		// resume, including a return from the camera or the preview.
		Message msg = new Message();
		msg.what = 200;
		messageHandler.sendMessage(msg);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:
			// 提交校验
			if (TextUtils.isEmpty(descInput.getText().toString())) {
				Toast.makeText(this, "请输入描述信息!", Toast.LENGTH_SHORT).show();
			} else if (ImageUtils.list.size() == 0) {
				Toast.makeText(this, "请选择图片!", Toast.LENGTH_SHORT).show();
			} else if (weightedTextLength < 10) {
				Toast.makeText(this, "请至少输入10个字符", Toast.LENGTH_SHORT).show();
			} else if (weightedTextLength > 500) {
				Toast.makeText(this, "你输入的字符数超过了500个限制啦", Toast.LENGTH_SHORT).show();
			} else {
				submitReport();
			}
			break;
		case R.id.report_phone:
			showCallDialog();
			break;
		case R.id.backbtn:

			// The screen closes at once only when both the text and the image list are empty;
			// otherwise showDiscardDialog asks first.
			if (TextUtils.isEmpty(descInput.getText().toString()) && ImageUtils.list.size() <= 0) {
				finish();
				overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
			} else {
				showDiscardDialog();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void submitReport() {
		reportModel.setDesc(descInput.getText().toString());
		reportModel.setPlatform("android");
		// No map point is chosen on this screen, so X/Y are fixed to "0" and the place is "未知".
		// The user position, once there is a fix, goes in Ux (latitude) and Uy (longitude).
		reportModel.setX("0");
		reportModel.setY("0");
		reportModel.setLo("未知");
		if (LocationHelper.getLatLng() != null) {
			reportModel.setUx(LocationHelper.getLatLng().latitude + "");
			reportModel.setUy(LocationHelper.getLatLng().longitude + "");
		}
		reportModel.setRt("2");
		reportModel.setDid(DeviceUtils.getDeviceId(this));
		reportModel.setGuid(AppPreferences.getGuid(this));
		LogUtil.logErrorTag("mReportModel", reportModel.toString());
		// 发送请求
		showProgressDialog();
		// Compression and upload run off the main thread while the progress dialog is showing.
		new Thread(new NitpickCompressTask(this)).start();
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在上传.......");
		progressDialog.setCanceledOnTouchOutside(true);
		// Because setCancelable(false) comes after setCanceledOnTouchOutside(true), neither the
		// back key nor an outside touch dismisses the dialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// Request code 1 is the camera capture. Once 9 images are held, further captures are
			// dropped without notice.
			if (ImageUtils.list.size() < 9 && resultCode == RESULT_OK) {
				String picPath = capturedImagePath; // 这里用的是全局变量放拍照地址,注意有一定的风险

				LogUtil.logErrorTag("onActivityResult", "============" + picPath);
				ImageItem item = new ImageItem();
				item.setImagePath(picPath);
				ImageUtils.list.add(item);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// isEditing is cleared once more than 200 ms have passed since lastEditTime; a back key
		// within that window, while isEditing holds, goes to the superclass instead of asking to
		// discard.
		if ((System.currentTimeMillis() - lastEditTime) > 200) {
			isEditing = false;
		}
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (!TextUtils.isEmpty(descInput.getText().toString()) || ImageUtils.list.size() > 0)
				&& !isEditing) {
			showDiscardDialog();
			handled = true;
		} else {
			// isEditing is also reset whenever the key falls through to default handling.
			isEditing = false;
			LogUtil.logErrorTag("isKeyBorad", "" + isEditing);
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;

	}

	/**
	 * 销毁时清除数据
	 */
	@Override
	protected void onDestroy() {
		// The shared list is cleared before super.onDestroy so that the next report starts with no
		// images; PerviewActivity works on the same list.
		ImageUtils.list.clear();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
	}

}
