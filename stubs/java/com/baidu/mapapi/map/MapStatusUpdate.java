// Stand-in for the Baidu map SDK's MapStatusUpdate (not served here): a change to the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    /** New centre, or null to keep the current one. */
    final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The status this update gives when applied to the given one (zoom not yet limited). */
    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target,
                Float.isNaN(zoom) ? status.zoom : zoom);
    }
}
