/*
 * Receives reverse geocoding results for LocationActivity. It stores each result on the activity
 * for later item clicks and shows it through a new PoiListAdapter. Forward geocoding results are
 * ignored.
 */
package com.tortemex.pollutionreport.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tortemex.pollutionreport.api.LogUtil;

class GeoCodeListener implements OnGetGeoCoderResultListener {

    final LocationActivity activity;

    GeoCodeListener(LocationActivity activity) {
        this.activity = activity;
    }

    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        this.activity.reverseGeoCodeResult = result;
        // A missing or failed result is only logged, and the steps below still run.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.logErrorTag("onGetReverseGeoCodeResult", "没有找到检索结果");
        }

        // For a null or failed result the adapter's count is 0, so the list just shows empty.
        this.activity.locationAdapter = new PoiListAdapter(this.activity, result);
        this.activity.listView.setAdapter(this.activity.locationAdapter);
    }
}
