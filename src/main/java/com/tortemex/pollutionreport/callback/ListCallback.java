package com.tortemex.pollutionreport.callback;

import java.util.ArrayList;

/**
 * 返回一个数组的回调
 */
public interface ListCallback {
    /**
     * 返回数据的时候执行
     *
     * @param list 数据列表
     */
    public void onSuccess(ArrayList list);

    /**
     * 出问题后的执行
     *
     * @param statusCode   HTTP status
     * @param responseBody response body
     * @param throwable    the error
     */
    public void onFailure(int statusCode, byte[] responseBody, Throwable throwable);

}
