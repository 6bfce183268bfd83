/*
 * Runs when a PublishActivity popup closes and resets the spinner arrow to the down icon, but only
 * while the spinner popup is not showing.
 */
package com.tortemex.pollutionreport.activity;

import android.widget.PopupWindow;

import com.tortemex.pollutionreport.R;

class PublishPopupDismissListener implements PopupWindow.OnDismissListener {
    final PublishActivity activity;

    PublishPopupDismissListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (!this.activity.spinnerPopup.isShowing()) {
            this.activity.spinnerArrow.setImageResource(R.drawable.arrow_down);
        }
    }
}
