/*
 * Reads this app's own package data through PackageManager: the versionName and the CHANNEL_ID
 * meta-data value from the manifest. Both methods log a NameNotFoundException through LogUtil and
 * return an empty string instead of throwing.
 */
package com.tortemex.pollutionreport.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：版本名与渠道号
 */
public class AppInfo {

    /**
     * 清单 application 下渠道号 meta-data 的名字
     */
    private static final String CHANNEL_KEY = "CHANNEL_ID";

    /**
     * 清单中的 versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorWithThrowable("AppInfo", "", e);
            return "";
        }
    }

    /**
     * 清单 application 下 meta-data CHANNEL_ID 的值，取不到时为空串
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_KEY);
                if (value != null) {
                    // Bundle.get returns the boxed value, so toString also covers channel ids
                    // written as numbers in the manifest.
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorWithThrowable("AppInfo", "", e);
        }
        return "";
    }
}
