/*
 * Finishes the owning AboutActivity when its back view is tapped; overridePendingTransition must
 * come right after finish so activity_not_move and activity_right_out replace the default
 * animation.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;

import com.tortemex.pollutionreport.R;

class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
    }
}
