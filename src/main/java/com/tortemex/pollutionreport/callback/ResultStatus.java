/*
 * Outcome tag: MapResponseHandler passes SUCCESS to onResult and ERROR to onError.
 */
package com.tortemex.pollutionreport.callback;

/**
 * 结果的状态
 */
public enum ResultStatus {
    SUCCESS, ERROR
}
