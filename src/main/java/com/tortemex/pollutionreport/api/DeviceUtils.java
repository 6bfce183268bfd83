/*
 * Keeps a random identifier for each install in the private "device" preferences file. getDeviceId
 * reads it and generates and commits a new UUID only when none is stored, so the value stays the
 * same until the app's data is cleared.
 */
package com.tortemex.pollutionreport.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    private static final String PREFS_NAME = "device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 本次安装的设备标识：第一次调用时生成一个 UUID 并保存在 SharedPreferences 中，之后一直返回同一个值。
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
