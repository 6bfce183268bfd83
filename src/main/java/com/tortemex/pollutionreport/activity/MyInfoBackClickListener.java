/*
 * Finishes the owning MyInfoListActivity when its back view is tapped; overridePendingTransition
 * follows finish so activity_not_move and activity_right_out replace the default animation.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;

import com.tortemex.pollutionreport.R;

class MyInfoBackClickListener implements View.OnClickListener {
    final MyInfoListActivity activity;

    MyInfoBackClickListener(MyInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
    }
}
