package com.tortemex.pollutionreport.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseActivity activity;

    final View rootView;

    KeyboardVisibilityListener(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // r will be populated with the coordinates of your view that area
        // still visible.
        Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(r);
        // This is the height hidden from the window. For example, 1920 − 1100 = 820 px counts as
        // the keyboard showing.
        int heightDiff = this.rootView.getRootView().getHeight()
                - (r.bottom - r.top);
        if (heightDiff > 100) { // if more than 100 pixels, its probably a
            // keyboard...
            this.activity.isEditing = true;
        } else {
            // isEditing is never reset here. When the keyboard hides, only lastEditTime changes.
            this.activity.lastEditTime = System.currentTimeMillis();
        }
    }
}
