/*
 * Applies a pick from PublishActivity's report-type menu. It checks the row in the list and in the
 * item models, maps the row to a reportType code and informs the optional itemSelectListener. If
 * the popup is open, it also closes the popup and shows the chosen name and hint.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;
import android.widget.AdapterView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.SpinnerMenuAdapter;
import com.tortemex.pollutionreport.model.SpinnerMenuItem;

/**
 * names and remindTexts are indexed by menu position, so both must be at least as long as
 * spinnerItems.
 */
class PublishSpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final PublishActivity activity;
    final SpinnerMenuAdapter adapter;
    final String[] names;
    final String[] remindTexts;

    PublishSpinnerItemClickListener(PublishActivity activity, SpinnerMenuAdapter adapter, String[] names, String[] remindTexts) {
        this.activity = activity;
        this.adapter = adapter;
        this.names = names;
        this.remindTexts = remindTexts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.spinnerListView.setSelection(position);
        this.activity.spinnerListView.setItemChecked(position, true);
        // Rows 0, 1 and 2 give types 2, 3 and 4; any other row, e.g. 3, falls back to 1.
        if (position == 0) {
            this.activity.reportType = "2";
        } else if (position == 1) {
            this.activity.reportType = "3";
        } else if (position == 2) {
            this.activity.reportType = "4";
        } else {
            this.activity.reportType = "1";
        }
        // Unchecking every item first leaves only the tapped one checked.
        for (int i = 0; i < this.activity.spinnerItems.size(); i++) {
            ((SpinnerMenuItem) this.activity.spinnerItems.get(i)).setChecked(false);
        }
        ((SpinnerMenuItem) this.activity.spinnerItems.get(position)).setChecked(true);
        // Invalidating makes the list redraw its rows with the new checked states.
        this.adapter.notifyDataSetInvalidated();
        if (this.activity.itemSelectListener != null) {
            // size is the count of names, not of spinnerItems.
            this.activity.itemSelectListener.onItemSelected(view, position, this.names.length);
        }
        // With the popup closed, only the type, the checks and the listener change; names and
        // remindTexts are read only here.
        if (this.activity.spinnerPopup != null && this.activity.spinnerPopup.isShowing()) {
            this.activity.spinnerPopup.dismiss();
            this.activity.spinnerSelected.setText(this.names[position]);
            this.activity.remindText.setText(this.remindTexts[position]);
            this.activity.spinnerArrow.setImageResource(R.drawable.arrow_down);
        }
    }
}
