/*
 * Feeds the exposure report list. getView inflates or recycles an exposure_item row and caches its
 * views in an ExposureViewHolder stored as the row's tag. It then sizes the photo grid, sets the
 * address line and tag icon by report type, and hands the model to the holder's bind. The holder
 * and its listeners reach back into this adapter for its context, activity, date formatter, type
 * names and cell sizes, which the constructor computes once.
 */
package com.tortemex.pollutionreport.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DisplayUtils;
import com.tortemex.pollutionreport.model.ExposureModel;
import com.tortemex.pollutionreport.widget.ListGridView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ExposureAdapter extends BaseAdapter {
	Activity activity;
	Context context;
	private List items;
	/**
	 * Formats creation times as month, day and 24-hour time, and is shared by every row.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm");
	/**
	 * Indexed by a report's type minus one, so types 1 to 4 map to entries 0 to 3.
	 */
	static final String[] REPORT_TYPE_NAMES = new String[] {"汽车尾气","工业污染","建筑施工","餐饮油烟"};
	int width;
	private LinearLayout.LayoutParams photoParams;
	LinearLayout.LayoutParams itemParams;
	public ExposureAdapter(Activity activity,List items){
		this.context=activity;
		this.activity=activity;
		this.items=items;
		// Usable row width in pixels is the screen width less DisplayUtils.dip2px(context, 20). If
		// the screen is 1080 and that call gives 60, width is 1020, the grid gets 765 and each
		// grid cell is 235 high.
		width=DisplayUtils.getScreenWidth(context)-DisplayUtils.dip2px(context, 20);
		photoParams=new LinearLayout.LayoutParams(width*3/4, LinearLayout.LayoutParams.MATCH_PARENT);
		itemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width/4-20);
		
	}
	@Override
	public int getCount() {
		return items.size();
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
		ExposureViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.exposure_item, null);
			holder=new ExposureViewHolder(this);
			holder.photos=(ListGridView)convertView.findViewById(R.id.exposure_item_photos);
			holder.photoSingle=(ImageView)convertView.findViewById(R.id.exposure_item_photo_single);
			holder.name=(TextView)convertView.findViewById(R.id.exposure_item_name);
			holder.addrIcon=(ImageView)convertView.findViewById(R.id.exposure_item_addr_pic);
			holder.addr=(TextView)convertView.findViewById(R.id.exposure_item_addr);
			holder.typeIcon=(ImageView)convertView.findViewById(R.id.exposure_item_type_pic);
			holder.type=(TextView)convertView.findViewById(R.id.exposure_item_type);
			holder.time=(TextView)convertView.findViewById(R.id.exposure_item_time);
			holder.detailButton=(Button)convertView.findViewById(R.id.btn_detail_menu);
			holder.supportContainer=(LinearLayout)convertView.findViewById(R.id.linear_exp_item_support_container);
			holder.supportIcon=(ImageView)convertView.findViewById(R.id.exposure_item_support_image);
			holder.supportCount=(TextView)convertView.findViewById(R.id.exposure_item_support_count);
			convertView.setTag(holder);
		}else{
			holder=(ExposureViewHolder)convertView.getTag();
		}
		
		holder.photos.setLayoutParams(photoParams);
		// Report type "1" shows the address line and the pollution tag; any other value, including
		// null, hides the address and uses the talk tag.
		if("1".equals(((ExposureModel)items.get(position)).getReportType())){
			holder.addrIcon.setVisibility(View.VISIBLE);
			holder.addr.setVisibility(View.VISIBLE);
			holder.typeIcon.setImageResource(R.drawable.tag_pollute);
		}else{
			holder.addrIcon.setVisibility(View.GONE);
			holder.addr.setVisibility(View.GONE);
			holder.typeIcon.setImageResource(R.drawable.tag_talk);
		}
		holder.bind((ExposureModel)items.get(position),position);
		return convertView;
	}

}
