// Stand-in for the Baidu map SDK's BitmapDescriptor (not served here): names a marker image.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    /** Drawable resource id of the image. */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
