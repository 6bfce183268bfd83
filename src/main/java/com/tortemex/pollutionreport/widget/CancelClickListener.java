/*
 * Handles taps on the popup's cancel option by closing the owning photo popup and clearing the
 * tapped view's animation.
 */
package com.tortemex.pollutionreport.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PhotoPopupWindow popup;

    CancelClickListener(PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        v.clearAnimation();
    }
}
