/*
 * Decodes one grid image on the AsyncTask worker thread and shows it on the UI thread. decodeImage
 * first tries the thumbnail file at full size in RGB_565. Next it tries the full image scaled
 * through ImageUtils.loadBitmap with 256 by 256, and last the bundled no-picture drawable.
 * Successful decodes are stored in the adapter's bitmapCache. showBitmap draws only when the task
 * was not cancelled and the ImageView's AsyncDrawable still points at this task, because the view
 * may have been bound to another item in the meantime.
 */
package com.tortemex.pollutionreport.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask
{
    /**
     * Null until decodeImage runs, then the thumbnail path; cancelPotentialLoad compares it with
     * the path a view now needs.
     */
    String                  url;
    final AlbumGridAdapter  owner;
    /**
     * Weak, so a pending task does not keep the ImageView reachable; get() may return null.
     */
    private final WeakReference          imageViewRef;

    @Override
    protected Object doInBackground(Object[] params) {
        String[] urls = (String[]) params;
        return decodeImage(urls);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap) result;
        showBitmap(bitmap);
    }

    public BitmapLoadTask (AlbumGridAdapter adapter, ImageView imageView)
    {
        url = null;
        this.owner = adapter;
        imageViewRef = new WeakReference (imageView);
    }
    
    protected Bitmap decodeImage (String...params)
    {
        Bitmap bitmap = null;
        url = params[0];
        String imagePath = params[1];
        String cacheKey = url;

        if (url != null)
        {
            FileInputStream fileInputStream = null;
            try
            {
                fileInputStream = new FileInputStream (url);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream (fileInputStream, null, options);
                if (bitmap != null)
                {
                    // Keyed by the thumbnail path, the same key getView looks up for items that
                    // have a thumbnail.
                    owner.bitmapCache.put (cacheKey, new SoftReference (bitmap));
                }
            }
            catch (FileNotFoundException e)
            {
                LogUtil.logError (e.toString ());
            }
            catch (IOException e)
            {
                LogUtil.logError (e.toString ());
            }
            finally
            {
                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close ();
                    }
                    catch (IOException e)
                    {
                        LogUtil.logError (e.toString ());
                    }
                }
            }
            if (bitmap == null && imagePath != null)
            {
                bitmap = ImageUtils.loadBitmap (imagePath, 256, 256);
                if ( bitmap != null)
                {
                    owner.bitmapCache.put (cacheKey, new SoftReference (bitmap));
                }
            }
        }
        // Reached when there is no thumbnail path or when neither attempt above produced a bitmap;
        // this entry is keyed by the full image path.
        if (bitmap == null && imagePath != null)
        {
            bitmap = ImageUtils.loadBitmap (imagePath, 256, 256);
            owner.bitmapCache.put (imagePath, new SoftReference (bitmap));
        }
        if (bitmap == null)
        {
            // Last resort, so the view gets the no-picture image rather than staying empty.
            bitmap = BitmapFactory.decodeResource (owner.context.getResources (), R.drawable.icon_no_pic);
        }
        return bitmap;
    
    }

    protected void showBitmap (Bitmap bitmap)
    {
        if (isCancelled ())
        {
            bitmap = null;
        }

        if ( imageViewRef != null && bitmap != null)
        {

            ImageView imageView = (ImageView) imageViewRef.get ();
            BitmapLoadTask bitmapLoadTask = owner.getLoadTask (imageView);
            // Only the task still attached to the view may draw; otherwise a slow load would
            // overwrite a cell that has been rebound.
            if (this == bitmapLoadTask && imageView != null)
            {
                imageView.setImageBitmap (bitmap);
            }
        }
        super.onPostExecute (bitmap);
    }
}
