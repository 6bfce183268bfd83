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
        // Action 2 is ACTION_MOVE; consuming it blocks drags while other actions pass on.
        return event.getAction() == 2;
    }
}
