/*
 * Forwards each marker tap to the owning MapFragment's showInfoWindow, then returns true to report
 * the tap as handled.
 */
package com.tortemex.pollutionreport.fragments;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * 地图上的标签的点击事件监听器
 */
class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final MapFragment owner;

    MarkerClickListener(MapFragment instance) {
        owner = instance;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        owner.showInfoWindow(marker);
        return true;
    }
}
