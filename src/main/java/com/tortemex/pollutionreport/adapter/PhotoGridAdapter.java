package com.tortemex.pollutionreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.c.a.ah;
import com.tortemex.pollutionreport.R;

import java.util.ArrayList;

/**
 * Thumbnail grid for a report with several photos; each entry of photoUrls must be a String.
 */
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
		// A new cell is inflated on every call; convertView is never reused.
		convertView=LayoutInflater.from(adapter.context).inflate(R.layout.exposure_photos_item, null);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.exposure_photos_item_img);
		imageView.setLayoutParams(adapter.itemParams);
		// Uses the default drawable in both calls and a PhotoTransformation with false, where a
		// single photo uses true.
		ah.a(adapter.context).a((String)photoUrls.get(position)).a(R.drawable.img_defualt)
		.b(R.drawable.img_defualt).a(200, 200).a(new PhotoTransformation(adapter,false)).a(imageView);
		// A tap opens the viewer on this index of the same url list.
		imageView.setOnClickListener(new ImageClickListener(adapter,photoUrls,position,false));
		return convertView;
	}

}
