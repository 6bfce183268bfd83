/*
 * Routes taps on NitpickActivity's image grid either to the photo picker popup or to a full
 * preview of the tapped image.
 */
package com.tortemex.pollutionreport.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ImageUtils;

class NitpickItemClickListener implements AdapterView.OnItemClickListener {
    final NitpickActivity activity;

    NitpickItemClickListener(NitpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index list.size() is the cell after the last picked image; it hides the keyboard and
        // opens the picker popup at the bottom.
        if (position == ImageUtils.list.size()) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.descInput.getWindowToken(), 0);
            this.activity.popupWindow.showAtLocation(View.inflate(this.activity, R.layout.activity_selectimg, null), Gravity.BOTTOM, 0, 0);
            return;
        }
        // Any other cell opens PerviewActivity at that index. typeActivity is fixed at 2 here,
        // while PublishItemClickListener passes the activity's own type; ID carries the int
        // position and position is the string 1.
        Intent intent = new Intent(this.activity, PerviewActivity.class);
        intent.putExtra("typeActivity", "2");
        intent.putExtra("position", "1");
        intent.putExtra("ID", position);
        this.activity.startActivity(intent);
    }
}
