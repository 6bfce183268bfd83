/*
 * On a tap, starts ImageShowActivity with the image URL list, the start index and the showAll
 * flag, all taken when the listener was created.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Intent;
import android.view.View;

import com.tortemex.pollutionreport.activity.ImageShowActivity;

import java.util.ArrayList;

class ImagePreviewClickListener implements android.view.View.OnClickListener
{

	private ArrayList imageList;
	private int position;
	private boolean showAll;
	private String imageUrl;
    final ReportDetailAdapter owner;


    public ImagePreviewClickListener(ReportDetailAdapter adapter, ArrayList imageList, int position, boolean showAll)
    {

    	owner = adapter;
        this.imageList = imageList;
        this.position = position;
        this.showAll = showAll;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(owner.context, ImageShowActivity.class);
        intent.putExtra("key_img_url", imageUrl);
        // putStringArrayListExtra needs the list to hold Strings; the callers pass image URLs or
        // an asset path.
        intent.putStringArrayListExtra("list", imageList);
        intent.putExtra("position", position);
        intent.putExtra("all", showAll);
        owner.context.startActivity(intent);
    }

}
