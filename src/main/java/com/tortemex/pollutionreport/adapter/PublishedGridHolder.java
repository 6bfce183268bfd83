/*
 * Holds a grid cell's image view so recycled cells skip findViewById.
 */
package com.tortemex.pollutionreport.adapter;

import android.widget.ImageView;

public class PublishedGridHolder {
	final PublishedGridAdapter adapter;

	public PublishedGridHolder(PublishedGridAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView image;
}
