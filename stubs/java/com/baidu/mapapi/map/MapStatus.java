// Stand-in for the Baidu map SDK's MapStatus (not served here): the map's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /** 地图中心点 */
    public final LatLng target;
    /** 缩放级别 */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapStatus(" + target + ", zoom " + zoom + ")";
    }
}
