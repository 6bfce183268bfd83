package com.tortemex.pollutionreport.callback;

/**
 * 返回一个消息字符串的回调
 */
public interface MessageCallback {

    /**
     * 执行
     *
     * @param message 消息
     */
    public void onMessage(String message);
}
