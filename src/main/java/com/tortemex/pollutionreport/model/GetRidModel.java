/*
 * Plain bean that carries the eight request fields for obtaining a resource id. Every field is a
 * String with a getter and a setter. Nothing is checked or given a default, so unset fields stay
 * null.
 */
package com.tortemex.pollutionreport.model;

/**
 * 申请资源 id（rid）的请求参数，ApiClient.postRidInfo 把各字段作为表单字段发出：
 * sid、utype、pl、rtype、title、pid、ctype、rt
 */
public class GetRidModel {

    private String mSid;
    private String mUserType;
    private String mPlatform;
    private String mResourceType;
    private String mTitle;
    private String mPlatformId;
    private String mCreateType;
    private String mReturnType;

    /**
     * Each getter returns the stored reference as it is, or null when the field was never set.
     */
    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        this.mSid = sid;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String userType) {
        this.mUserType = userType;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public void setResourceType(String resourceType) {
        this.mResourceType = resourceType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public void setPlatformId(String platformId) {
        this.mPlatformId = platformId;
    }

    public String getCreateType() {
        return mCreateType;
    }

    public void setCreateType(String createType) {
        this.mCreateType = createType;
    }

    public String getReturnType() {
        return mReturnType;
    }

    public void setReturnType(String returnType) {
        this.mReturnType = returnType;
    }
}
