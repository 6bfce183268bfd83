// Stand-in for the Baidu map SDK's Marker (not served here): a point overlay on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

    private final LatLng position;
    private final Bundle extraInfo;

    /**
     * Drops options.icon, unlike the SDK's Marker, which keeps its icon.
     */
    Marker(MarkerOptions options) {
        this.position = options.position;
        this.extraInfo = options.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
