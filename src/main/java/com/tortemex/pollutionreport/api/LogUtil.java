/*
 * Thin static wrappers over android.util.Log at debug and error level. The methods without a tag
 * log under the fixed tag "pollutionreport", and logErrorWithThrowable also logs the throwable's
 * stack trace.
 */
package com.tortemex.pollutionreport.api;

import android.util.Log;

/**
 * 日志工具类，包装 android.util.Log。单参数的方法使用默认标签。
 */
public class LogUtil {

    private static final String TAG = "pollutionreport";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebugTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logErrorTag(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
