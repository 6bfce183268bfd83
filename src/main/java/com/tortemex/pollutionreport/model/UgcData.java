/*
 * Each field has a getter and a setter, so a bean-based JSON parser can fill and read it. Values
 * never set stay null.
 */
package com.tortemex.pollutionreport.model;

/**
 * rid 接口返回的 data：资源 id、上传完成的回调地址、存储目录（以 "/" 结尾）。字段名与 JSON 键相同
 */
public class UgcData {

    private String rid;
    private String callback;
    private String dir;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
