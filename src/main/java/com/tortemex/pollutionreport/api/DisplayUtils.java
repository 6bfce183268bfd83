/*
 * Static helpers for pixel sizes. They cover dp-to-pixel conversion from the resource density,
 * screen width from the resources, display width and height from the WindowManager's default
 * display, and a view's position on screen.
 */
package com.tortemex.pollutionreport.api;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算工具类
 */
public class DisplayUtils {

    /**
     * dp 转为像素，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（像素），取自资源的 DisplayMetrics
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 默认显示器的宽度（像素）
     */
    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 默认显示器的高度（像素）
     */
    public static int getDisplayHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 控件在屏幕上的坐标，[0] 为 x，[1] 为 y
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // A fresh DisplayMetrics is filled from the default display. It can differ from the
        // resource metrics that getScreenWidth reads.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
