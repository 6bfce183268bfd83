/*
 * Confirming the dialog closes it and finishes the activity with a custom exit animation.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;

import com.tortemex.pollutionreport.R;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    ExitDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.finish();
        // This call comes right after finish() so that it applies to this closing transition.
        this.activity.overridePendingTransition(R.anim.activity_not_move,
                R.anim.activity_right_out);
    }
}
