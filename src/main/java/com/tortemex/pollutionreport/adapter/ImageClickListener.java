/*
 * Opens ImageShowActivity for a photo: the click puts the photo URL list, the tapped index and the
 * show-all flag into the intent and starts it from the adapter's context.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Intent;
import android.view.View;

import com.tortemex.pollutionreport.activity.ImageShowActivity;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener{
	final ExposureAdapter adapter;
	private String imageUrl;
	private int position;
	private ArrayList photoUrls;
	private boolean showAll;
	/**
	 * position is the index of the tapped photo in photoUrls.
	 */
	public ImageClickListener(ExposureAdapter adapter,ArrayList photoUrls,int position,boolean showAll ){
		this.adapter=adapter;
		this.photoUrls=photoUrls;
		this.position=position;
		this.showAll=showAll;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(adapter.context,ImageShowActivity.class);
		intent.putExtra("key_img_url", imageUrl);
		intent.putStringArrayListExtra("list", photoUrls);
		intent.putExtra("position", position);
		intent.putExtra("all", showAll);
		adapter.context.startActivity(intent);
	}

}
