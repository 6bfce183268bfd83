/*
 * Keeps one album grid cell's image, toggle and choose button, so AlbumGridAdapter looks them up
 * once per inflated view.
 */
package com.tortemex.pollutionreport.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

class AlbumItemHolder
{
    public Button chooseButton;
    public ImageView imageView;
    public ToggleButton toggleButton;
final AlbumGridAdapter owner;

	AlbumItemHolder(AlbumGridAdapter adapter)
	{
		owner = adapter;	
	}

}
