/*
 * Reads the device's images from MediaStore and groups them into ImageBucket objects by bucket id,
 * in the order each bucket is first seen. Each image gets a thumbnail path looked up by its image
 * id. init must give the singleton a Context before getImageBuckets runs, because both queries use
 * the stored ContentResolver. The built list is kept in bucketList and reused until a caller asks
 * for a refresh.
 */
package com.tortemex.pollutionreport.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tortemex.pollutionreport.model.ImageBucket;
import com.tortemex.pollutionreport.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册帮助类：从 MediaStore 读取设备上的图片，按所在文件夹分组。
 */
public class AlbumHelper {

    /**
     * Created lazily by getInstance. The resolver and the cached list live on this one instance,
     * so every caller shares them.
     */
    private static AlbumHelper instance;

    /**
     * This is null until init runs, so a query before then throws NullPointerException.
     */
    private ContentResolver resolver;
    /**
     * 上次读取的文件夹列表，getImageBuckets(false) 直接返回它
     */
    private List bucketList;

    private AlbumHelper() {
    }

    public static AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 初始化，取得 ContentResolver
     */
    public void init(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 按文件夹分组的图片列表（ImageBucket）。已经读过且 refresh 为 false 时返回缓存的结果。
     */
    public List getImageBuckets(boolean refresh) {
        // The first call builds the list even when refresh is false, because there is no cache
        // yet.
        if (refresh || bucketList == null) {
            bucketList = buildImageBuckets();
        }
        return bucketList;
    }

    private List buildImageBuckets() {
        // Thumbnails are loaded into a map first, so each image row costs one map lookup rather
        // than another query.
        HashMap thumbnails = loadThumbnails();
        // LinkedHashMap keeps the buckets in the order their first image comes from the cursor. A
        // plain HashMap would scramble the folder order.
        LinkedHashMap buckets = new LinkedHashMap();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // There is no selection and no sort order, so every external image comes back in the
        // provider's default order. A null cursor gives an empty list.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idColumn);
                    String path = cursor.getString(dataColumn);
                    String bucketId = cursor.getString(bucketIdColumn);
                    String bucketName = cursor.getString(bucketNameColumn);

                    // Grouping is by BUCKET_ID rather than by name, so two folders with the same
                    // display name stay separate buckets.
                    ImageBucket bucket = (ImageBucket) buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = bucketName;
                        bucket.imageList = new ArrayList();
                        buckets.put(bucketId, bucket);
                    }

                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    // 没有缩略图时用原图路径
                    String thumbnailPath = (String) thumbnails.get(id);
                    item.setThumbnailPath(thumbnailPath != null ? thumbnailPath : path);
                    bucket.imageList.add(item);
                    // count is incremented together with each item added to imageList.
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // Copying values() into an ArrayList gives callers an indexable list that no longer
        // depends on the map.
        return new ArrayList(buckets.values());
    }

    /**
     * 图片 id 到缩略图路径的对应表
     */
    private HashMap loadThumbnails() {
        HashMap thumbnails = new HashMap();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
                while (cursor.moveToNext()) {
                    // If several thumbnail rows share an IMAGE_ID, the later row overwrites the
                    // earlier one.
                    thumbnails.put(cursor.getString(imageIdColumn), cursor.getString(dataColumn));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
