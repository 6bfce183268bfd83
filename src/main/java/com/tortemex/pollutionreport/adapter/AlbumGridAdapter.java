/*
 * Fills a grid of ImageItem cells, each with an image, a toggle and a choose button. An image
 * comes from bitmapCache while its soft reference is still set. Otherwise a BitmapLoadTask is
 * started and wrapped in an AsyncDrawable on the ImageView, so a recycled view can later tell
 * which load it waits for, and cancelPotentialLoad can drop a stale one. Toggle clicks go through
 * CheckClickListener to the OnItemCheckListener given to setListener. The checked state shown
 * comes from membership in selectedItems.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.ImageItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AlbumGridAdapter extends BaseAdapter
{

    Context                    context;
    OnItemCheckListener        listener;
    /**
     * Holds ImageItem entries; CheckClickListener reads the same list to range-check clicked
     * positions.
     */
    ArrayList                  items;
    /**
     * Maps a path to a SoftReference of its Bitmap. BitmapLoadTask fills it from its worker
     * thread, so the map is synchronized.
     */
    Map                        bitmapCache = Collections.synchronizedMap (new HashMap ());
    /**
     * Items found here by contains() are drawn checked, with the choose button visible.
     */
    private ArrayList          selectedItems;

    public AlbumGridAdapter (Context context, ArrayList items, ArrayList selectedItems)
    {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public int getCount ()
    {
        return this.items.size ();
    }

    public Object getItem (int position)
    {
        return this.items.get (position);
    }

    public long getItemId (int position)
    {
        return 0L;
    }

    @Override
    public View getView (int position, View view, ViewGroup viewGroup)
    {
        AlbumItemHolder holder = null;
        // A new cell is inflated and its views are kept in a holder stored as the view tag; a
        // recycled cell gets its holder back from that tag.
        if (view == null)
        {
            holder = new AlbumItemHolder (this);
            view = LayoutInflater.from (context).inflate (R.layout.album_grid_item, viewGroup, false);
            holder.imageView = (ImageView) view.findViewById (R.id.image_view);
            holder.toggleButton = (ToggleButton) view.findViewById (R.id.toggle_button);
            holder.chooseButton = (Button) view.findViewById (R.id.choosedbt);

            view.setTag (holder);
        }
        else
        {
            holder = (AlbumItemHolder) view.getTag ();
        }

        // Stays this marker when the position is past the list, and any path containing this text
        // shows the no-picture icon instead of being loaded.
        String tempPath = "camera_default";
        if (items != null && items.size () > position)
        {
            tempPath = ((ImageItem) items.get (position)).getImagePath ();
        }

        if (tempPath.contains ("camera_default"))
        {
            holder.imageView.setImageResource (R.drawable.icon_no_pic);
        }
        else
        {
            ImageItem item = ((ImageItem) items.get (position));
            String path = item.getImagePath ();
            // The thumbnail path wins when present: thumbnail t.jpg and image i.jpg give path
            // t.jpg, which is also the key BitmapLoadTask caches under.
            if (!TextUtils.isEmpty (item.getThumbnailPath ()))
            {
                path = item.getThumbnailPath ();
            }
            else if (!TextUtils.isEmpty (item.getImagePath ()))
            {
                path = item.getImagePath ();
            }

            holder.imageView.setTag (path);

            Bitmap bitmap = null;

            // Soft references can be cleared under memory pressure, so a hit needs both the key
            // and a referent that is still set.
            if (this.bitmapCache.containsKey (path) && ((SoftReference) this.bitmapCache.get (path)).get () != null)
            {
                bitmap = (Bitmap) ((SoftReference) this.bitmapCache.get (path)).get ();
                if (null != bitmap)
                {
                    holder.imageView.setImageBitmap (bitmap);
                }
            }
            else
            {
                // True when the view has no pending load, or when its pending load was for another
                // path and has just been cancelled.
                if (cancelPotentialLoad (path, holder.imageView))
                {
                    BitmapLoadTask task = new BitmapLoadTask (this, holder.imageView);
                    AsyncDrawable drawable = new AsyncDrawable(task);
                    holder.imageView.setImageDrawable (drawable);
                    // Passes the thumbnail path first and the full image second; decodeImage reads
                    // them in that order.
                    task.execute (new String[] { item.getThumbnailPath (), item.getImagePath () });
                    LogUtil.logErrorTag ("getThumbnailPath", position + "...." + item.getThumbnailPath ());
                    LogUtil.logErrorTag ("getImagePath", position + "....." + item.getImagePath ());
                }
            }

        }

        // CheckClickListener reads this position back from the toggle's tag.
        holder.toggleButton.setTag (position);
        holder.chooseButton.setTag (position);
        holder.toggleButton.setOnClickListener (new CheckClickListener (this, holder.chooseButton));
        if (selectedItems.contains (items.get (position)))
        {
            holder.toggleButton.setChecked (true);
            holder.chooseButton.setVisibility (View.VISIBLE);
        }
        else
        {
            holder.toggleButton.setChecked (false);
            holder.chooseButton.setVisibility (View.GONE);

        }
        return view;
    }

    /**
     * Finds the load a view waits on through its AsyncDrawable; returns null when the drawable is
     * of another kind or the task has been collected.
     */
    BitmapLoadTask getLoadTask (ImageView imageView)
    {
        if (imageView != null)
        {
            Drawable drawable = imageView.getDrawable ();
            if (drawable instanceof AsyncDrawable)
            {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask ();
            }
        }

        return null;
    }

    /**
     * Example: a view pending on a.jpg is asked for b.jpg, so the old task is cancelled and true
     * is returned; asked for a.jpg again, it returns false and no second load starts. A task whose
     * url is still null, because doInBackground has not run yet, is cancelled too.
     */
    public boolean cancelPotentialLoad (String url, ImageView imageView)
    {

        boolean shouldLoad = true;
        BitmapLoadTask task = getLoadTask (imageView);
        if (task != null)
        {
            String taskUrl = task.url;
            if (taskUrl != null && taskUrl.equals (url))
            {
                shouldLoad = false;
            }
            else
            {
                task.cancel (true);
            }
        }
        return shouldLoad;

    }

    public void setListener (OnItemCheckListener listener)
    {
        this.listener = listener;
    }


}
