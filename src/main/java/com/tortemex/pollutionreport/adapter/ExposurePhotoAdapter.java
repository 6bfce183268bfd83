/*
 * Feeds the multi-photo grid in a report's detail row. Each call inflates a new cell and sizes it
 * with the owner's thirdParams. Picasso then loads the URL resized to 200 by 200 through
 * ImageTransformation, showing the default image while loading or on error. Tapping a photo opens
 * the preview at that photo's index.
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

class ExposurePhotoAdapter extends BaseAdapter
{

    private ArrayList        photos;
    final ReportDetailAdapter owner;


    public ExposurePhotoAdapter(ReportDetailAdapter adapter, ArrayList photos)
    {

    	owner = adapter;

        this.photos = photos;
    }

    public int getCount ()
    {
        return photos.size ();
    }

    @Override
    public Object getItem (int position)
    {
        // Returns the position itself, not the photo URL.
        return position;
    }

    @Override
    public long getItemId (int position)
    {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup viewGroup)
    {



        View view = LayoutInflater.from (owner.context).inflate (R.layout.exposure_photos_item, null);
        ImageView imageView = (ImageView) view.findViewById (R.id.exposure_photos_item_img);
        imageView.setLayoutParams (owner.thirdParams);
        
        Picasso.with (owner.context).load ((String) photos.get (position)).placeholder (R.drawable.img_defualt).error (R.drawable.img_defualt).transform (new ImageTransformation (owner)).resize (200,
                200).into (imageView);
        
        // showAll is false here, unlike the preview opened from the avatar.
        imageView.setOnClickListener (new ImagePreviewClickListener (owner, photos, position, false));
    
        return view;

    }
}
