// Stand-in for the Baidu map SDK's InfoWindow (not served here): a view shown over a map point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    /** 弹出的view */
    public final View view;
    /** 所在位置 */
    public final LatLng position;
    /** y轴偏移（像素） */
    public final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
