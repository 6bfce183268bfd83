/*
 * Shows the images picked for a new report, read from the shared static ImageUtils.list, as a grid
 * of square cells followed by an add tile. Cells recycle through PublishedGridHolder. The cell
 * size is worked out once from the first cell's layout params and copied into each cell.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DisplayUtils;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.ImageItem;

public class PublishedGridAdapter extends BaseAdapter {
	private Context context;
	private int selectedPosition = -1;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams photoParams;

	public PublishedGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is one extra cell for the add tile until nine images are chosen. 3 images give 4
		// cells with the add tile at position 3, and 9 images give exactly 9 image cells.
		return ImageUtils.list.size() != 9 ? ImageUtils.list.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PublishedGridHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			holder = new PublishedGridHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (PublishedGridHolder) convertView.getTag();
		}
		//动态算出控件大小
		if (photoParams == null) {
			photoParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// Five cells fit across the display width less DisplayUtils.dip2px(context, 40). If
			// the display is 1080 and that call gives 120, each cell is 192 pixels, with equal
			// height for a square.
			photoParams.width = (DisplayUtils.getDisplayWidth(context) - DisplayUtils.dip2px(context, 40)) / 5;
			photoParams.height = photoParams.width;
		}
		// Each cell gets its own copy, since photoParams is the first cell's own params object.
		holder.image.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) photoParams));
		// A recycled cell may have been the hidden tenth add tile.
		holder.image.setVisibility(View.VISIBLE);
		
		// A position equal to the list size is the add tile; each branch clears what a recycled
		// cell of the other kind showed.
		if (position ==ImageUtils.list.size()) {
			LogUtil.logErrorTag("GridAdapter", position+"");
			holder.image.setImageBitmap(null);
			holder.image.setBackgroundResource(R.drawable.icon_add);
			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			// Each image cell decodes its file at 256 by 256 on every getView call.
			Bitmap bitmap = ImageUtils.loadBitmap(((ImageItem) ImageUtils.list.get(position)).getImagePath(), 256, 256);
			holder.image.setBackgroundResource(0);
			holder.image.setImageBitmap(bitmap);
		}

		return convertView;
	}

}
