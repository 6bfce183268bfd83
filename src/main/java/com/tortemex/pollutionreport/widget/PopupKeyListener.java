/*
 * Closes the owning photo popup on the back key and consumes that key. Other keys return false, so
 * normal handling continues.
 */
package com.tortemex.pollutionreport.widget;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

    final PhotoPopupWindow popup;

    PopupKeyListener(PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
