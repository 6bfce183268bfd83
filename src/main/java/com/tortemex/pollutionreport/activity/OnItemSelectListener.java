package com.tortemex.pollutionreport.activity;

import android.view.View;

/**
 * size is the entry count, as PublishSpinnerItemClickListener calls it.
 */
public interface OnItemSelectListener {
	void onItemSelected(View view, int position, int size);
}
