// Stand-in for the Baidu map SDK's PoiInfo (not served here): a place near a searched point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
