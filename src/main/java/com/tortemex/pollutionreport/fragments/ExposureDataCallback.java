/*
 * Handles the reply to a first-page request from ExposureFragment.loadData. It replaces the
 * fragment's list with the parsed items, refreshes the adapter, ends the pull-to-refresh
 * animation, resets the page counter and shows the list.
 */
package com.tortemex.pollutionreport.fragments;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.callback.JsonCallback;
import com.tortemex.pollutionreport.model.ExposureModel;

class ExposureDataCallback implements JsonCallback {

    final ExposureFragment fragment;

    ExposureDataCallback(ExposureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Clearing first means a refresh replaces every earlier page instead of appending to them.
        fragment.dataList.clear();

        //解析json数据
        JSONArray array = jsonObject.getJSONArray("data");
        for (int i = 0; i < array.size(); i++) {
            ExposureModel report = new ExposureModel();
            report.parseJSON(array.getJSONObject(i));
            fragment.dataList.add(report);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshListView.onRefreshComplete();
        // Page 1 is now the last page loaded, so ExposureLastItemListener asks for page 2 next.
        fragment.page = 1;
        fragment.showContent();

    }

    @Override
    public void onFailure() {

    }
}
