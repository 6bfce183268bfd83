package com.tortemex.pollutionreport.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.widget.ListGridView;

/**
 * Holds the view references for one report row; owner ties it to the ReportDetailAdapter that
 * created it.
 */
public class ExposureItemHolder {
	final ReportDetailAdapter owner;
	ImageView photoSingle;
	TextView name;
	TextView addr;
	TextView type;
	TextView time;
	TextView description;
	ListGridView photos;
	ImageView typeIcon;
	LinearLayout supportContainer;
	public TextView supportCount;
	public ExposureItemHolder(ReportDetailAdapter owner){
		this.owner=owner;
	}
}
