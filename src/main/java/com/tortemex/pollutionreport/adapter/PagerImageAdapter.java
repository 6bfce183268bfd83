/*
 * Pages full-screen images for a ViewPagerFixed. Each page is a new black-backed ImageView showing
 * a thumbnail of the path at that position, added to and removed from the container directly.
 * Decoded bitmaps stay in a path-keyed map of soft references, so revisiting a page reuses them
 * until memory pressure clears them.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.widget.ViewPagerFixed;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PagerImageAdapter extends PagerAdapter {

	private ArrayList items;
	private HashMap bitmapCache = new HashMap();
	private Context context;
	private int count;

	public PagerImageAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
		// count is cached and changes only through the constructor or setItems; a null list means
		// no pages.
		count = items == null ? 0 : items.size();
	}

	public void setItems(ArrayList items) {
		this.items = items;
		count = items == null ? 0 : items.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, which picks
		// up a list passed to setItems.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			((ViewPagerFixed) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View image = null;
		try {
			// The modulo wraps positions past the end back into the list; any exception returns
			// null instead of a page.
			image = createImageView(context, (String) items.get(position % count));
			if (image != null) {
				((ViewPagerFixed) container).addView(image, 0);
			}
		} catch (Exception e) {
			// failures are ignored; null is returned
		}
		return image;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private View createImageView(Context context, String imagePath) {
		ImageView photoView = new ImageView(context);
		photoView.setBackgroundColor(Color.BLACK);
		Bitmap bitmap;
		// A path with no entry, or whose soft reference was cleared, is decoded again at 512 and
		// cached again.
		if (!bitmapCache.containsKey(imagePath) || ((SoftReference) bitmapCache.get(imagePath)).get() == null) {
			bitmap = ImageUtils.loadThumbnail(imagePath, 512);
			bitmapCache.put(imagePath, new SoftReference(bitmap));
		} else {
			bitmap = (Bitmap) (((SoftReference) bitmapCache.get(imagePath)).get());
		}
		photoView.setImageBitmap(bitmap);
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return photoView;
	}

}
