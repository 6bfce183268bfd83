/*
 * Closes the dialog and opens the phone dialer with a fixed hotline number filled in.
 */
package com.tortemex.pollutionreport.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallHotlineDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    CallHotlineDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // ACTION_DIAL only fills in the number and the user must still place the call, so no call
        // permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:12369"));
        this.activity.startActivity(intent);
    }
}
