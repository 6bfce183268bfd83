/*
 * Receives reverse-geocoding results for the map centre. When the city differs from
 * MapFragment.city, it stores the new city and sends it to the activity's MessageCallback if one
 * was attached. Forward geocoding results are ignored, and a null or failed result is only logged,
 * keeping the old city.
 */
package com.tortemex.pollutionreport.fragments;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tortemex.pollutionreport.api.LogUtil;

class MapGeocodeListener implements OnGetGeoCoderResultListener {

    final MapFragment fragment;

    MapGeocodeListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.logErrorTag("onGetReverseGeoCodeResult", "没有找到检索结果");
            return;
        } else {
            String currentCity = result.getAddressDetail().city;
            // Comparing with the stored city stops the activity from hearing the same city after
            // every pan inside it. The first result always differs because city starts null.
            if (!currentCity.equals(fragment.city)) {
                fragment.city = currentCity;
                if (fragment.cityListener != null) {
                    fragment.cityListener.onMessage(fragment.city);
                }
            }
        }
    }
}
