package com.tortemex.pollutionreport.adapter;

import android.widget.TextView;

/**
 * Caches the single comment view of a text row so it is looked up once.
 */
class ReportTextHolder{
	final ReportDetailAdapter owner;
	TextView commentText;
	
	ReportTextHolder(ReportDetailAdapter owner){
		this.owner=owner;
	}
}
