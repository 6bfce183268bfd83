/*
 * Touch filter used in PublishActivity; returning true from onTouch stops the view's own handling
 * of that event.
 */
package com.tortemex.pollutionreport.activity;

import android.view.MotionEvent;
import android.view.View;

class PublishTouchListener implements View.OnTouchListener {
    final PublishActivity activity;

    PublishTouchListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_MOVE blocks drags while other actions pass on.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
