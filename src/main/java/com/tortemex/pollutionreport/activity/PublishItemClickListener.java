package com.tortemex.pollutionreport.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ImageUtils;

class PublishItemClickListener implements AdapterView.OnItemClickListener {
    final PublishActivity activity;

    PublishItemClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index list.size() is the cell after the last picked photo; it hides the keyboard and
        // shows the picker popup centered.
        if (position == ImageUtils.list.size()) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.reportInfoEdit.getWindowToken(), 0);
            this.activity.photoPickPopup.showAtLocation(View.inflate(this.activity, R.layout.activity_selectimg, null), Gravity.CENTER, 0, 0);
            return;
        }
        // Other cells open the preview at that index, passing the activity's activityType as
        // typeActivity.
        Intent intent = new Intent(this.activity, PerviewActivity.class);
        intent.putExtra("typeActivity", this.activity.activityType);
        intent.putExtra("position", "1");
        intent.putExtra("ID", position);
        this.activity.startActivity(intent);
    }
}
