/*
 * Static getters and setters over two private SharedPreferences files. The main file holds
 * settings, login data, upgrade state and support records for each report. The second file holds
 * temporary like counts keyed by report id. Every write uses commit, so it finishes synchronously
 * before the method returns. Several values are stored as comma-joined strings that callers split
 * apart again, so the parts must not contain commas.
 */
package com.tortemex.pollutionreport.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 应用的本地存储（SharedPreferences）
 * 设置、登录信息和支持记录存在 pollution_report 里，列表上临时的点赞数和状态存在 support_data 里。
 */
public class AppPreferences {

    private static final String PREFERENCES_NAME = "pollution_report";
    private static final String SUPPORT_DATA_NAME = "support_data";

    private static final String KEY_BASE_VALUES = "base_values";
    private static final String KEY_GUID = "guid";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_NICK = "nick";
    private static final String KEY_HEADICON = "headicon";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_MY_COUNT = "my_count";
    private static final String KEY_OPEN_DETAIL = "open_detail";
    private static final String KEY_UPGRADE = "upgrade";
    private static final String KEY_UPGRADE_URL = "upgrade_url";
    private static final String KEY_UPGRADE_SHOW_TIME = "upgrade_show_time";
    private static final String KEY_VERSION_CODE = "version_code";
    /**
     * Support records share the main file with other keys, so each key is this prefix plus the
     * report id, for example supported_42.
     */
    private static final String KEY_SUPPORTED_PREFIX = "supported_";

    /**
     * 还没有取到过数据时的基础数值（pm25,污染源,举报），三项都有，首页可以直接拆分
     */
    private static final String DEFAULT_BASE_VALUES = "--,--,--";

    /**
     * Called on every access. Android keeps one SharedPreferences object per file name, so calls
     * after the first load are cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSupportPreferences(Context context) {
        return context.getSharedPreferences(SUPPORT_DATA_NAME, Context.MODE_PRIVATE);
    }

    // ======基础数值======

    /**
     * 保存首页的基础数值，存成 "pm25,污染源,举报" 一个字符串
     */
    public static void saveBaseValues(Context context, String pm25, String pollution, String exposure) {
        // A comma inside one of the values would split it into extra items when the string is read
        // back.
        getPreferences(context).edit().putString(KEY_BASE_VALUES, pm25 + "," + pollution + "," + exposure).commit();
    }

    /**
     * 读取首页的基础数值，逗号分隔的三项，没有保存过时为 "--,--,--"
     */
    public static String getBaseValues(Context context) {
        return getPreferences(context).getString(KEY_BASE_VALUES, DEFAULT_BASE_VALUES);
    }

    // ======用户信息======

    public static void setGuid(Context context, String guid) {
        getPreferences(context).edit().putString(KEY_GUID, guid).commit();
    }

    public static String getGuid(Context context) {
        // Returns an empty string, not null, when nothing is saved; getNick and getHeadicon behave
        // the same way.
        return getPreferences(context).getString(KEY_GUID, "");
    }

    public static void setOpenid(Context context, String openid) {
        getPreferences(context).edit().putString(KEY_OPENID, openid).commit();
    }

    public static void setNick(Context context, String nick) {
        getPreferences(context).edit().putString(KEY_NICK, nick).commit();
    }

    public static String getNick(Context context) {
        return getPreferences(context).getString(KEY_NICK, "");
    }

    public static void setHeadicon(Context context, String headicon) {
        getPreferences(context).edit().putString(KEY_HEADICON, headicon).commit();
    }

    public static String getHeadicon(Context context) {
        return getPreferences(context).getString(KEY_HEADICON, "");
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        getPreferences(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    public static boolean isLoggedIn(Context context) {
        return getPreferences(context).getBoolean(KEY_LOGGED_IN, false);
    }

    /**
     * 保存与我相关的信息个数
     */
    public static void setMyCount(Context context, String count) {
        getPreferences(context).edit().putString(KEY_MY_COUNT, count).commit();
    }

    /**
     * 与我相关的信息个数，没有保存过时为 "0"
     */
    public static String getMyCount(Context context) {
        // The count is stored as text, so the default is the string "0" and callers must parse it
        // to get a number.
        return getPreferences(context).getString(KEY_MY_COUNT, "0");
    }

    // ======详情页======

    /**
     * 记录是否打开过详情页，列表返回时据此恢复位置
     */
    public static void setOpenDetail(Context context, boolean openDetail) {
        getPreferences(context).edit().putBoolean(KEY_OPEN_DETAIL, openDetail).commit();
    }

    public static boolean isOpenDetail(Context context) {
        return getPreferences(context).getBoolean(KEY_OPEN_DETAIL, false);
    }

    // ======升级======

    /**
     * 保存服务端是否有新版本
     */
    public static void setUpgrade(Context context, boolean upgrade) {
        getPreferences(context).edit().putBoolean(KEY_UPGRADE, upgrade).commit();
    }

    /**
     * 是否有新版本，没有检查过时为 false
     */
    public static boolean isUpgrade(Context context) {
        return getPreferences(context).getBoolean(KEY_UPGRADE, false);
    }

    /**
     * 保存新版本的下载地址
     */
    public static void setUpgradeUrl(Context context, String url) {
        getPreferences(context).edit().putString(KEY_UPGRADE_URL, url).commit();
    }

    public static String getUpgradeUrl(Context context) {
        return getPreferences(context).getString(KEY_UPGRADE_URL, "");
    }

    /**
     * 保存升级提示的显示时间（毫秒）
     */
    public static void saveUpgradeShowTime(Context context, long time) {
        getPreferences(context).edit().putLong(KEY_UPGRADE_SHOW_TIME, time).commit();
    }

    /**
     * 升级提示的显示时间（毫秒），没有保存过时为 0
     */
    public static long getUpgradeShowTime(Context context) {
        // The default of 0 is earlier than any real time in milliseconds.
        return getPreferences(context).getLong(KEY_UPGRADE_SHOW_TIME, 0L);
    }

    /**
     * 是否是新版本的第一次启动：比较安装的 versionCode 和保存的 versionCode，并保存安装的值。
     * 每个新版本只返回一次 true，首次安装也算新版本。
     */
    public static boolean isNewVersion(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, nothing is saved and the method returns false.
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        // The -1 default differs from any positive versionCode, so a first install with nothing
        // saved gets true.
        if (preferences.getInt(KEY_VERSION_CODE, -1) == versionCode) {
            return false;
        }
        // Saving before returning true makes the next call return false. Two calls in one launch
        // give true and then false, so only the first caller sees the new version.
        preferences.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
        return true;
    }

    // ======支持记录======

    /**
     * 保存支持记录，以举报id为键，记下举报的guid和设备id
     */
    public static void saveSupported(Context context, String rid, String guid, String did) {
        // The value is "guid,did". A later change of guid or device id no longer matches, so the
        // report reads as not supported.
        getPreferences(context).edit().putString(KEY_SUPPORTED_PREFIX + rid, guid + "," + did).commit();
    }

    /**
     * 是否已经支持过：举报id、guid、设备id都和保存的一致
     */
    public static boolean isSupported(Context context, String rid, String guid, String did) {
        // equals is called on the joined string, so a missing record, read as null, simply gives
        // false. A null guid or did is joined as the text "null".
        return (guid + "," + did).equals(getPreferences(context).getString(KEY_SUPPORTED_PREFIX + rid, null));
    }

    /**
     * 删除支持记录（取消支持）
     */
    public static void removeSupported(Context context, String rid) {
        // Removing a key that doesn't exist does no harm; the commit still runs.
        getPreferences(context).edit().remove(KEY_SUPPORTED_PREFIX + rid).commit();
    }

    // ======本地点赞数和状态======

    /**
     * 保存本地的点赞数和状态（"1" 支持，"0" 取消），以举报id为键，存成 "点赞数,状态"
     */
    public static void saveSupportData(Context context, String rid, String count, String flag) {
        // The key is the bare report id with no prefix, because this file holds nothing else.
        getSupportPreferences(context).edit().putString(rid, count + "," + flag).commit();
    }

    /**
     * 读取本地的点赞数和状态 {点赞数, 状态}；没有保存过时状态为 "-1"（列表显示服务端的点赞数）
     */
    public static String[] getSupportData(Context context, String rid) {
        String data = getSupportPreferences(context).getString(rid, null);
        if (data == null) {
            // A new array on each call. The flag "-1" marks that there is no local record.
            return new String[] {"0", "-1"};
        }
        // "12,1" gives {"12","1"}. String.split drops trailing empty parts, so a value saved with
        // an empty flag comes back as a one-element array.
        return data.split(",");
    }

    /**
     * 清除所有本地的点赞数和状态
     */
    public static void clearSupportData(Context context) {
        // Clears only the support_data file; the supported_ records in the main file remain.
        getSupportPreferences(context).edit().clear().commit();
    }
}
