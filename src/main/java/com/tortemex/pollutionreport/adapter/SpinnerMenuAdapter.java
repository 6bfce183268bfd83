/*
 * Lists SpinnerMenuItem titles for a popup menu, recycling rows through a TextHolder tag. Every
 * getView first resets the row to unselected text and background, then applies selected styling
 * when the item is checked, so a recycled row never keeps another item's highlight. The last row
 * uses shape drawables for both states, while the other rows use plain colors.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.OnItemSelectListener;
import com.tortemex.pollutionreport.model.SpinnerMenuItem;

import java.util.ArrayList;

public class SpinnerMenuAdapter extends BaseAdapter implements OnItemSelectListener {
	private ArrayList items;
	private Context context;

	private int selectedIndex = -1;

	public SpinnerMenuAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list passed in is held directly, so changes to it appear after notifyDataSetChanged.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be SpinnerMenuItem, or the cast fails.
		SpinnerMenuItem item = (SpinnerMenuItem) items.get(position);
		TextHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_spinner_popup, null);
			holder = new TextHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_title_popup);
			holder.container=(LinearLayout)convertView.findViewById(R.id.linear_spinner_item_container);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		holder.text.setText(item.getTitle());
		holder.text.setTextColor(context.getResources().getColor(R.color.spinner_text_unselected));
		// The last row, for example position 2 of 3 items, gets the last-row shape; the others are
		// transparent.
		if(position == items.size() - 1){
			holder.container.setBackgroundResource(R.drawable.spinner_item_last_unselect_shape);
		}else{
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		// Selection comes from each item's checked flag, so any number of rows can be highlighted.
		if (item.isChecked()) {
			if(position == items.size() - 1){
				holder.container.setBackgroundResource(R.drawable.spinner_item_last_selected_shape);
				holder.text.setTextColor(context.getResources().getColor(R.color.spinner_text_selected));
			}else{
				holder.container.setBackgroundColor(context.getResources().getColor(R.color.spinner_item_selected));
				holder.text.setTextColor(context.getResources().getColor(R.color.spinner_text_selected));
			}
		}
		return convertView;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public void onItemSelected(View view, int position, int groupId) {

	}

}
