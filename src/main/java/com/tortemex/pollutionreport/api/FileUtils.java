/*
 * Holds the folders where compressed report and nitpick photos are written. It also lists a
 * folder's files in name order and deletes a folder with everything in it. The base path is built
 * once, when the class loads, from the external storage root and the package name.
 */
package com.tortemex.pollutionreport.api;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

/**
 * 文件工具类。压缩后待上传的照片放在应用的外部缓存目录（Android/data/包名/cache）下的两个文件夹里。
 */
public class FileUtils {

    private static final String APP_CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.tortemex.pollutionreport/cache";

    /**
     * 举报照片压缩后的存放目录
     */
    public static final String reportPhotoDir = APP_CACHE_DIR + "/report";

    /**
     * 吐槽照片压缩后的存放目录
     */
    public static final String nitpickPhotoDir = APP_CACHE_DIR + "/nitpick";

    /**
     * 删除目录及其中的全部内容；目录不存在时什么也不做
     */
    public static void deleteDir(String dirPath) {
        deleteFile(new File(dirPath));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // delete then removes the entry itself, and its result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 目录中各文件的完整路径，按文件名排序；目录不存在时返回空数组
     */
    public static String[] listFilePaths(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return new String[0];
        }
        // File sorts by path, so 1.jpg, 10.jpg and 2.jpg come back in that order.
        Arrays.sort(files);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        return paths;
    }
}
