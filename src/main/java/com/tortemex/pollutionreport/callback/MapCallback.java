package com.tortemex.pollutionreport.callback;

import java.util.HashMap;

/**
 * 返回一个 HashMap 的回调接口
 */
public interface MapCallback {

    /**
     * 成功执行
     *
     * @param hashMap      返回的数据
     * @param resultStatus 结果状态类型
     */
    public void onResult(HashMap hashMap, ResultStatus resultStatus);

    /**
     * 发生了错误
     *
     * @param map   返回的数据
     * @param error 结果状态类型
     */
    public void onError(HashMap map, ResultStatus error);
}
