/*
 * Implements Baidu's map status callbacks for LocationActivity, which it reaches through the
 * activity field. Only the finish callback has a body, and it passes mapStatus.target, the new
 * center, to searchAddress.
 */
package com.tortemex.pollutionreport.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

    final LocationActivity activity;

    MapStatusChangeListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Handled only when a pan or zoom ends: the address list is rebuilt for the new center.
        this.activity.searchAddress(mapStatus.target);
    }
}
