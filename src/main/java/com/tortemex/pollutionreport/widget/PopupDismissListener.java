/*
 * Closes the owning photo popup when its ll_popup background area is tapped, and clears that
 * view's animation.
 */
package com.tortemex.pollutionreport.widget;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {

    final PhotoPopupWindow popup;

    PopupDismissListener(PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        v.clearAnimation();
    }
}
