/*
 * Handles taps on the popup's camera option: it closes the owning photo popup, clears the tapped
 * view's animation, then starts capture through takePhoto.
 */
package com.tortemex.pollutionreport.widget;

import android.view.View;

class CameraClickListener implements View.OnClickListener {

    final PhotoPopupWindow popup;

    CameraClickListener(PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        v.clearAnimation();
        popup.takePhoto();
    }

}
