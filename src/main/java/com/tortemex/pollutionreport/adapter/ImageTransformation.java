/*
 * Picasso transformation for ReportDetailAdapter that scales a bitmap up or down, keeping its
 * aspect ratio, to fit a square whose side is read from the adapter's thirdParams.height on each
 * call. The cache key carries that side, so results for different sizes are cached apart.
 */
package com.tortemex.pollutionreport.adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a detail image, keeping its aspect ratio, to fit a square of the owner's photo cell height
 * (thirdParams.height, a third of itemSize).
 */
class ImageTransformation implements Transformation
{

    final ReportDetailAdapter owner;

    ImageTransformation (ReportDetailAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public Bitmap transform (Bitmap source)
    {
        int box = owner.thirdParams.height;
        // The smaller ratio makes both sides fit: a 400x200 source in a 100 box gives scale 0.25,
        // which yields 100x50.
        float scale = Math.min ((float) box / source.getWidth (), (float) box / source.getHeight ());
        int width = Math.max (1, Math.round (source.getWidth () * scale));
        int height = Math.max (1, Math.round (source.getHeight () * scale));
        if (width == source.getWidth () && height == source.getHeight ())
        {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap (source, width, height, true);
        // Picasso needs the source recycled whenever a new bitmap is returned.
        if (result != source)
        {
            source.recycle ();
        }
        return result;
    }

    @Override
    public String key ()
    {
        return "ImageTransformation(" + owner.thirdParams.height + ")";
    }
}
