package com.tortemex.pollutionreport.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 返回JSON对象的回调
 */
public interface JsonCallback {

    /**
     * 当请求成功的时候执行
     *
     * @param jsonObject 解析后的JSON对象
     */
    public void onSuccess(JSONObject jsonObject);

    /**
     * 当请求失败的时候执行
     */
    public void onFailure();

}
