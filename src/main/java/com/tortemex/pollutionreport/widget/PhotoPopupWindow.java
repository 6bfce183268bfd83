/*
 * Shows a full-screen popup offering camera capture, album browsing or cancel. Both constructors
 * run initViews, which animates the content in, makes the window full-screen and focusable, and
 * attaches this package's listener classes to the camera, photos, cancel and ll_popup views and to
 * the back key. Those listeners call back into this window's dismiss, takePhoto, context and
 * activityType. takePhoto stores a timestamped JPEG path in static fields of two activities and
 * then launches the camera with request code 1. The context must be an Activity.
 */
package com.tortemex.pollutionreport.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.NitpickActivity;
import com.tortemex.pollutionreport.activity.PublishActivity;
import com.tortemex.pollutionreport.api.LogUtil;

import java.io.File;

/**
 * 选择图片popupwindow
 */
public class PhotoPopupWindow extends PopupWindow {

    private View contentView;
    Context context;

    /**
     * Passed to the album screen as the "typeActivity" extra; it stays null when the two-argument
     * constructor is used.
     */
    String activityType;

    public PhotoPopupWindow(Context context, View contentView) {
        super(contentView);
        this.context = context;
        this.contentView = contentView;
        initViews();
    }

    public PhotoPopupWindow(Context context, View contentView,String activityType){
        super(contentView);
        this.context = context;
        this.contentView = contentView;
        this.activityType = activityType;
        initViews();
    }

    //初始化各个View
    private void initViews() {
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.activity_translate_in));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the content view take focus in touch mode so PopupKeyListener can receive the back
        // key.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new PopupKeyListener(this));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        this.update();
        // The casts assume the layout holds these ids as TextViews and ll_popup as a
        // RelativeLayout; a missing id throws here when its listener is set.
        TextView camera = (TextView) contentView.findViewById(R.id.camera);
        TextView photos = (TextView) contentView.findViewById(R.id.photos);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        ((RelativeLayout) contentView.findViewById(R.id.ll_popup))
                .setOnClickListener(new PopupDismissListener(this));
        camera.setOnClickListener(new CameraClickListener(this));
        photos.setOnClickListener(new PhotosClickListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The millisecond timestamp gives each capture its own name, such as the DCIM directory
        // plus "/1234567890123.jpg".
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + "/"
                + System.currentTimeMillis() + ".jpg";
        LogUtil.logErrorTag("path",path);
        // Stored statically on both activities so whichever one hosts the popup can find the file
        // once the camera returns.
        PublishActivity.photoPath = path;
        NitpickActivity.capturedImagePath = path;

        // The camera writes its image to this file URI, and the result reaches the host activity
        // with request code 1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        ((Activity)context).startActivityForResult(intent, 1);

    }
}
