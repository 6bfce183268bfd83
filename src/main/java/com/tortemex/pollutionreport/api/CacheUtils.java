/*
 * Chooses the directory for cached files. It uses the external cache and falls back to the
 * internal one when getExternalCacheDir returns null, as it does when external storage isn't
 * available.
 */
package com.tortemex.pollutionreport.api;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录工具类
 */
public class CacheUtils {

    /**
     * 应用的缓存目录：优先外部存储上的应用缓存目录（安装程序可以读到下载的 apk），不可用时用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
