/*
 * Holds the avatar, text, address, comment count and photo views of one report row, together with
 * the ReportDetailAdapter it belongs to, so the views are looked up once.
 */
package com.tortemex.pollutionreport.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.widget.ListGridView;

public class ExposureItemHolder {
	final ReportDetailAdapter owner;
	ImageView avatar;
	TextView name;
	TextView typeText;
	TextView addressText;
	TextView contentText;
	TextView timeText;
	ListGridView photos;
	ImageView singlePhoto;
	LinearLayout addressContainer;
	public TextView commentCount;
	public ExposureItemHolder(ReportDetailAdapter owner){
		this.owner=owner;
	}
}
