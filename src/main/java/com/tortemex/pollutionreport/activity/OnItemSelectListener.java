package com.tortemex.pollutionreport.activity;

import android.view.View;

/**
 * select is the chosen position and size the entry count, as PublishSpinnerItemClickListener calls
 * it.
 */
public interface OnItemSelectListener {
	abstract void onItemSelected(View view, int select, int size);
}
