/*
 * Fills a report's photo grid. Every getView inflates a fresh cell, sizes it with the list
 * adapter's shared itemParams and loads the URL through Picasso, resized to 200 by 200 with a
 * placeholder while loading or on failure. A tap opens the viewer at that photo within the whole
 * list.
 */
package com.tortemex.pollutionreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tortemex.pollutionreport.R;

import java.util.ArrayList;

class PhotoGridAdapter extends BaseAdapter {
	final ExposureAdapter adapter;
	private ArrayList photoUrls;
	public PhotoGridAdapter(ExposureAdapter adapter,ArrayList photoUrls){
		this.adapter=adapter;
		this.photoUrls=photoUrls;
	}
	@Override
	public int getCount() {
		return photoUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; each call inflates a new cell, so nothing from a previous
		// cell carries over.
		convertView=LayoutInflater.from(adapter.context).inflate(R.layout.exposure_photos_item, null);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.exposure_photos_item_img);
		imageView.setLayoutParams(adapter.itemParams);
		Picasso.with(adapter.context).load((String)photoUrls.get(position)).placeholder(R.drawable.img_defualt)
		.error(R.drawable.img_defualt).resize(200, 200).transform(new PhotoTransformation(adapter,false)).into(imageView);
		imageView.setOnClickListener(new ImageClickListener(adapter,photoUrls,position,false));
		return convertView;
	}

}
