/*
 * Opens the detail screen for one list row: the click packs the row's model, both of its picture
 * lists and its position into a Bundle, starts DetailActivity from the adapter's context, then
 * sets the entry animation on the adapter's activity.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.DetailActivity;
import com.tortemex.pollutionreport.model.ExposureModel;

class DetailClickListener implements View.OnClickListener{
	final ExposureViewHolder holder;
	final ExposureModel model;
	final int position;
	DetailClickListener(ExposureViewHolder holder,ExposureModel model,int position){
		this.holder=holder;
		this.model=model;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		Intent i=new Intent(holder.adapter.context,DetailActivity.class);
		Bundle b=new Bundle();
		b.putParcelable("expModel", model);
		b.putStringArrayList("Spics", model.getPics());
		b.putStringArrayList("Lpics", model.getBPics());
		b.putInt("position", position);
		i.putExtras(b);
		holder.adapter.context.startActivity(i);
		// overridePendingTransition applies to the transition just started, so it has to come
		// right after startActivity.
		holder.adapter.activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
	}

}
