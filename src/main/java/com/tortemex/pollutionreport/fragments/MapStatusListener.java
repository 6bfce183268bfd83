/*
 * When a pan or zoom ends, it looks up the city of the new map centre and reloads pollution
 * sources within distance 100 of it. The start and in-progress events do nothing, so a drag sends
 * its requests once, at the end.
 */
package com.tortemex.pollutionreport.fragments;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.tortemex.pollutionreport.api.LogUtil;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

    final MapFragment fragment;

    MapStatusListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        fragment.reverseGeocode(mapStatus.target);
        LatLng ll = mapStatus.target; //获取地图的中心点坐标
        LogUtil.logErrorTag("center location", ll.latitude + "," + ll.longitude);
        //按照中心点位置查询数据
        fragment.loadPollution(ll, 100);
    }
}
