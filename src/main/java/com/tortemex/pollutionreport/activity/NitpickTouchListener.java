/*
 * Touch filter used in NitpickActivity; returning true from onTouch stops the view's own handling
 * of that event.
 */
package com.tortemex.pollutionreport.activity;

import android.view.MotionEvent;
import android.view.View;

class NitpickTouchListener implements View.OnTouchListener {
    final NitpickActivity activity;

    NitpickTouchListener(NitpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_MOVE blocks drags while other actions pass on.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
