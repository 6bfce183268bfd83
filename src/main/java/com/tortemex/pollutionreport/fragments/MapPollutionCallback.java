/*
 * Replaces every marker on MapFragment's map with the sources from a loadPollution reply. The map
 * is cleared, then each item of "data" is parsed into a PollutionModel and added with addMarker. A
 * failed request leaves the old markers in place.
 */
package com.tortemex.pollutionreport.fragments;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.callback.JsonCallback;
import com.tortemex.pollutionreport.model.PollutionModel;

class MapPollutionCallback implements JsonCallback {

    final MapFragment fragment;

    MapPollutionCallback(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        fragment.baiduMap.clear();
        JSONArray array = jsonObject.getJSONArray("data");
        for (int i = 0; i < array.size(); i++) {
            PollutionModel pollution = new PollutionModel();
            pollution.parseJSON(array.getJSONObject(i));
            fragment.addMarker(pollution);
        }
    }

    @Override
    public void onFailure() {

    }
}
