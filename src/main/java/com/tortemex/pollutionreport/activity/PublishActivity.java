/*
 * Collects the first half of a pollution report: a text description, up to nine photos and a
 * report type chosen from a dropdown popup. onCreate sets up the views, then the adapters, then
 * the listeners. setupAdapters must load the spinner items before it builds the popup that shows
 * them. Selected photos live in the shared static ImageUtils.list, which SkimAlbumActivity also
 * edits and which onDestroy empties. Once the description and photos pass the checks in onClick,
 * the type and description go on to SubmitActivity; back and the back key ask before discarding
 * anything entered.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.PublishedGridAdapter;
import com.tortemex.pollutionreport.adapter.SpinnerMenuAdapter;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.ImageItem;
import com.tortemex.pollutionreport.model.SpinnerMenuItem;
import com.tortemex.pollutionreport.widget.ListGridView;
import com.tortemex.pollutionreport.widget.PhotoPopupWindow;

import java.util.ArrayList;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;

    private LinearLayout backButton;
    private Button nextStepButton;

    EditText reportInfoEdit;

    // The content of pick photo
    ListGridView imageGrid;
    /**
     * Read by onActivityResult for request code 1, where it becomes a new ImageItem; being static,
     * one value is shared by every instance of this activity.
     */
    public static String photoPath;
    PhotoPopupWindow photoPickPopup = null;
    PublishedGridAdapter photoGridAdapter;

    ArrayList spinnerItems;
    ListView spinnerListView;
    PopupWindow spinnerPopup;
    private LinearLayout spinnerContainer;

    OnItemSelectListener itemSelectListener;
    ImageView spinnerArrow;
    TextView spinnerSelected;
    TextView remindText;

    /**
     * Sent as the "type" extra by openSubmitActivity; SubmitActivity treats "1" as a vehicle
     * report and gives "2" to "4" their own reminder texts.
     */
    String reportType = "2";
    String activityType = "1";

    /**
     * Built with this activity passed in; onResume posts it message 100 each time the screen comes
     * to the front.
     */
    private Handler handler = new PublishHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
        setupAdapters();
        bindListeners();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.backbtn);
        reportInfoEdit = (EditText) findViewById(R.id.report_info);
        imageGrid = (ListGridView) findViewById(R.id.noScrollgridview);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        nextStepButton = (Button) findViewById(R.id.next_step);

        spinnerContainer = (LinearLayout) findViewById(R.id.linear_spinner_container);
        spinnerSelected = (TextView) findViewById(R.id.spinner_selected);
        spinnerArrow = (ImageView) findViewById(R.id.spinner_direction);
        remindText = (TextView) findViewById(R.id.txt_remind_data);

        observeViewLayout(R.id.root);
        setupEditText(R.id.report_info, this);
    }

    private void setupAdapters() {
        photoPickPopup = new PhotoPopupWindow(this,
                View.inflate(this, R.layout.popupwindow_item, null));
        photoGridAdapter = new PublishedGridAdapter(this);
        imageGrid.setAdapter(photoGridAdapter);
        // loadSpinnerData must run before setupSpinnerPopup, because the popup's adapter is built
        // on spinnerItems.
        loadSpinnerData();
        setupSpinnerPopup();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        findViewById(R.id.report_phone).setOnClickListener(this);

        imageGrid.setOnTouchListener(new PublishTouchListener(this));
        imageGrid.setOnItemClickListener(new PublishItemClickListener(this));
        spinnerContainer.setOnClickListener(new PublishClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Each resume, including the first one after onCreate, posts message 100 to
        // PublishHandler.
        Message message = new Message();
        message.what = 100;
        handler.sendMessage(message);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Adds the photo only for request code 1 with RESULT_OK and while fewer than nine
                // images are held, so the list tops out at nine: with 8 selected the ninth is
                // added, and with 9 the result is dropped.
                if (ImageUtils.list.size() < 9 && resultCode == Activity.RESULT_OK) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(PublishActivity.photoPath);
                    ImageUtils.list.add(item);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn:
                // Leaves at once only when the description is empty and no image is selected; any
                // content leads to the discard dialog instead.
                if(TextUtils.isEmpty(reportInfoEdit.getText().toString()) && ImageUtils.list.size() <= 0){
                    finish();
                    overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
                }else{
                    showDiscardDialog();
                }
                break;
            case R.id.next_step:
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one toast. Submission also needs weightedTextLength to be between 10 and 500
                // inclusive.
                if (TextUtils.isEmpty(reportInfoEdit.getText().toString())) {
                    Toast.makeText(this, "请输入描述信息!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ImageUtils.list.size() == 0) {
                    Toast.makeText(this, "请选择图片!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (weightedTextLength < 10) {
                    Toast.makeText(this, "请至少输入10个字", Toast.LENGTH_LONG).show();
                    return;
                }
                if (weightedTextLength > 500) {
                    Toast.makeText(this, "你输入字数超过500个字的限制", Toast.LENGTH_LONG).show();
                    return;
                }
                openSubmitActivity();
                break;
            case R.id.report_phone:
                showCallDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only the type and description travel in the intent. The photos stay in ImageUtils.list, and
     * SubmitActivity uploads the files listed from FileUtils.reportPhotoDir.
     */
    private void openSubmitActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SubmitActivity.class);
        intent.putExtra("type", reportType);
        intent.putExtra("desc", reportInfoEdit.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
    }

    /**
     * Builds one unchecked SpinnerMenuItem for each entry of R.array.spinner_data and then checks
     * the first, so the array needs at least one entry or get(0) throws.
     */
    public void loadSpinnerData() {
        spinnerItems = new ArrayList();
        String[] type_names = getResources().getStringArray(R.array.spinner_data);
        for (int i = 0; i < type_names.length; i++) {
            SpinnerMenuItem item = new SpinnerMenuItem(type_names[i], false);
            spinnerItems.add(item);
        }
        ((SpinnerMenuItem) spinnerItems.get(0)).setChecked(true);
    }

    /**
     * Index 0 is selected in the adapter and shown in spinnerSelected and remindText, matching the
     * item loadSpinnerData checked. The item click listener is handed the same two string arrays.
     */
    private void setupSpinnerPopup() {
        View view = getLayoutInflater().inflate(R.layout.layout_spinner_popup, null);
        spinnerListView = (ListView) view.findViewById(R.id.listview_spinner);
        spinnerPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerPopup.setFocusable(true);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.spinner_anim);
        // On older platform versions, a PopupWindow closes on outside touches and on the back key
        // only when it has a non-null background.
        spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
        String[] data = context.getResources().getStringArray(R.array.spinner_data);
        String[] remindData = context.getResources().getStringArray(R.array.remind_data);

        SpinnerMenuAdapter adataper = new SpinnerMenuAdapter(context, spinnerItems);
        spinnerListView.setAdapter(adataper);
        spinnerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adataper.setSelectedIndex(0);
        adataper.notifyDataSetInvalidated();
        spinnerSelected.setText(data[0]);
        remindText.setText(remindData[0]);
        spinnerListView.setOnItemClickListener(new PublishSpinnerItemClickListener(this, adataper,data,remindData));
        spinnerPopup.setOnDismissListener(new PublishPopupDismissListener(this));
    }

    /**
     * Does nothing if setupSpinnerPopup has not run; the arrow flips up only once the popup
     * reports that it is showing.
     */
    final void showSpinner() {
        if (spinnerPopup != null) {
            spinnerPopup.showAsDropDown(spinnerContainer);
            spinnerPopup.showAtLocation(spinnerContainer, Gravity.CENTER, 0, 0);
            if (spinnerPopup.isShowing()) {
                spinnerArrow.setImageResource(R.drawable.arrow_up);
            }

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // isEditing is kept when the last edit was at most 100 ms ago and cleared otherwise; for
        // example, a key-up 80 ms after an edit keeps it, and one 150 ms after clears it.
        long time = System.currentTimeMillis() - lastEditTime;
        if (time > 100) {
            isEditing = false;
        }
        // Back with content and no recent edit opens the discard dialog and consumes the event by
        // returning true; every other key-up clears isEditing and goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (!TextUtils.isEmpty(reportInfoEdit.getText().toString())
                || ImageUtils.list.size() > 0) && !isEditing) {
            showDiscardDialog();
        } else {
            isEditing = false;
            LogUtil.logErrorTag("isKeyBorad","" + isEditing);
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The selection is static and shared, so it is emptied here and the next report starts
        // with no photos.
        ImageUtils.list.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes with the same right-out transition the back button uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
    }
}
