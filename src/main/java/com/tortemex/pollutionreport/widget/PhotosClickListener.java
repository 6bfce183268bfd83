/*
 * Handles taps on the popup's photos option. It closes the popup and opens SkimAlbumActivity,
 * passing the popup's activityType, possibly null, as "typeActivity".
 */
package com.tortemex.pollutionreport.widget;

import android.content.Intent;
import android.view.View;

import com.tortemex.pollutionreport.activity.SkimAlbumActivity;

class PhotosClickListener implements View.OnClickListener {

    final PhotoPopupWindow popup;

    PhotosClickListener(PhotoPopupWindow popup) {
        this.popup = popup;
    }


    @Override
    public void onClick(View v) {
        popup.dismiss();
        v.clearAnimation();

        Intent intent = new Intent(popup.context, SkimAlbumActivity.class);
        intent.putExtra("typeActivity",popup.activityType);
        popup.context.startActivity(intent);
    }
}
