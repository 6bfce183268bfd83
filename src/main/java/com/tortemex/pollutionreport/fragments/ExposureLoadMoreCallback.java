/*
 * Handles the reply to ExposureFragment.loadPage. Parsed items are appended to dataList, the
 * adapter is refreshed and page goes up by one. Success and failure both hide the loading footer
 * that loadPage showed.
 */
package com.tortemex.pollutionreport.fragments;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.callback.JsonCallback;
import com.tortemex.pollutionreport.model.ExposureModel;

class ExposureLoadMoreCallback implements JsonCallback {

    final ExposureFragment fragment;

    ExposureLoadMoreCallback(ExposureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        JSONArray array = jsonObject.getJSONArray("data");

        for (int i = 0; i < array.size(); i++) {
            ExposureModel report = new ExposureModel();
            report.parseJSON(array.getJSONObject(i));
            fragment.dataList.add(report);

        }
        fragment.adapter.notifyDataSetChanged();
        // Counting up here rather than in loadPage keeps page equal to the last page actually
        // received.
        fragment.page++;
        fragment.refreshListView.resetFooter();

    }

    @Override
    public void onFailure() {
        fragment.refreshListView.resetFooter();
    }
}
