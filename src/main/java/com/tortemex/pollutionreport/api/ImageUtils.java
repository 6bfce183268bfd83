/*
 * Decodes image files at reduced size, saves bitmaps as JPEG, and holds the list of selected
 * images that the screens share. Both loaders first decode only the bounds to read the size, pick
 * a power-of-two inSampleSize, and then decode again. loadThumbnail also scales the result exactly
 * down to maxSide.
 */
package com.tortemex.pollutionreport.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 当前选中的图片（ImageItem），各界面共用
     */
    public static ArrayList list = new ArrayList();

    /**
     * 按要求的宽高解码图片：采样率取 2 的幂，使解码后的宽高仍不小于 reqWidth、reqHeight。
     * 文件不存在或无法解码时返回 null。
     */
    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // The sample size doubles while the halved sides still reach the request. For
            // 4000x3000 with a 1000x1000 request, the halves are 2000x1500: 1 passes and becomes
            // 2, then 1500/2=750 fails, so the file decodes at 2000x1500.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 解码图片并缩小到最长边不超过 maxSide（小图不放大）。文件不存在或无法解码时返回 null。
     */
    public static Bitmap loadThumbnail(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        // The sample size doubles while the next halving still leaves the long side at least
        // maxSide. For a long side of 4000 and maxSide 500, it goes 2, 4, 8 and stops because
        // 4000/16 is 250, so the image decodes at about 500.
        while (longest / (inSampleSize * 2) >= maxSide) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Sampling stops before the long side falls below maxSide, so the decoded long side is
        // under twice maxSide and may still need the exact scale below.
        if (width <= maxSide && height <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(width, height);
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // createScaledBitmap can return its input. Recycling the input only when it is a different
        // object keeps the returned bitmap usable.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 把图片以 JPEG 保存到 dirPath 目录下，文件名为 fileName；目录不存在时先创建。bitmap 为 null 时不保存。
     */
    public static void saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // This writes JPEG at quality 80 and uses fileName as given, overwriting any existing
            // file. If the directory can't be created, opening the stream throws, and that error
            // is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.logErrorWithThrowable("ImageUtils", "saveBitmap", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.logErrorWithThrowable("ImageUtils", "saveBitmap", e);
                }
            }
        }
    }
}
