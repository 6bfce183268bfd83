/*
 * Dialog button handler whose only effect is to dismiss the dialog; the stored activity is never
 * used in the click.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    CancelDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
