/*
 * Carries the fields needed to publish a comment on a document: URL, name, content, channel id and
 * skey, each with plain accessors. getExtension builds a small JSON string naming the commenter.
 * It takes guid and nickname from AppPreferences when the user is logged in and falls back to a
 * fixed default pair otherwise. toString prints every field, including mExtension.
 */
package com.tortemex.pollutionreport.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tortemex.pollutionreport.report.AppPreferences;

public class PublishCommentModel {
    private String mDocumentUrl;
    private String mDocumentName;
    private String mCommentContent;
    private String mChannelId;

    private String mSkey;
    /**
     * Holds the same literal that getExtension returns when nobody is logged in.
     */
    private String mExtension = "{\"guid\":\"58084902\",\"nickname\":\"DefaultReporter\"}";

    public String getDocumentUrl() {
        return mDocumentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.mDocumentUrl = documentUrl;
    }

    public String getDocumentName() {
        return mDocumentName;
    }

    public void setDocumentName(String documentName) {
        this.mDocumentName = documentName;
    }


    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String commentContent) {
        this.mCommentContent = commentContent;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setSkey(String skey) {
        this.mSkey = skey;
    }

    public String getSkey() {
        return mSkey;
    }

    public String getExtension(Context context) {
        // Both conditions are needed, so a logged-in state with a null guid still takes the
        // default branch. JSON.toJSONString quotes and escapes each value, so guid abc and
        // nickname Li"x give {"guid":"abc","nickname":"Li\"x"}.
        if (AppPreferences.isLoggedIn(context) && AppPreferences.getGuid(context) != null) {
            return "{\"guid\":" + JSON.toJSONString(AppPreferences.getGuid(context)) + "," + "\"nickname\":" + JSON.toJSONString(AppPreferences.getNick(context)) + "}";
        } else {
            return "{\"guid\":\"58084902\",\"nickname\":\"DefaultReporter\"}";
        }
    }

    @Override
    public String toString() {
        return "PublishCommentModel{" +
                "mDocumentUrl='" + mDocumentUrl + '\'' +
                ", mDocumentName='" + mDocumentName + '\'' +
                ", mCommentContent='" + mCommentContent + '\'' +
                ", mChannelId='" + mChannelId + '\'' +
                ", mSkey='" + mSkey + '\'' +
                ", mExtension='" + mExtension + '\'' +
                '}';
    }
}
