/*
 * Closes MapFragment's info window when the map or a map POI is tapped. It does so only after
 * showInfoWindow has set hasInfoWindow.
 */
package com.tortemex.pollutionreport.fragments;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {

    final MapFragment fragment;

    MapClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
       if(fragment.hasInfoWindow) {
           fragment.baiduMap.hideInfoWindow();
       }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        if(fragment.hasInfoWindow) {
            fragment.baiduMap.hideInfoWindow();
        }
        return false;
    }
}
