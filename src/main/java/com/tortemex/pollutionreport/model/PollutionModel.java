/*
 * A map pollution source filled from one fastjson object. It has getters but no setters, so
 * parseJSON is the only way to set its fields.
 */
package com.tortemex.pollutionreport.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 地图上的一个污染源：名称、类型（1 到 4）与坐标
 */
public class PollutionModel {

    private String mName;
    private int mType;
    private double mLatitude;
    private double mLongitude;

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 从接口返回的一项读取：name、type，x 为纬度，y 为经度
     */
    public void parseJSON(JSONObject obj) {
        mName = obj.getString("name");
        // getIntValue and getDoubleValue return 0 for a missing key, so an incomplete item gets
        // type 0 at 0,0.
        mType = obj.getIntValue("type");
        mLatitude = obj.getDoubleValue("x");
        mLongitude = obj.getDoubleValue("y");
    }
}
