/*
 * Plain holder for a fetched comment: its text, the commenter's name and a count, with a toString
 * that prints all three.
 */
package com.tortemex.pollutionreport.model;

public class GainCommentModel {
    private String mCommentContent;
    private String mCommentUserName;
    /**
     * Starts at 0 until setCommentCount is called.
     */
    private int mCommentCount;

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String commentContent) {
        this.mCommentContent = commentContent;
    }

    public String getCommentUserName() {
        return mCommentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.mCommentUserName = commentUserName;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    @Override
    public String toString() {
        // Null strings print as 'null'. For example, content "hi", name "Li" and count 2 give
        // GainCommentModel{mCommentContent='hi', mCommentUserName='Li', mCommentCount=2}.
        return "GainCommentModel{" +
                "mCommentContent='" + mCommentContent + '\'' +
                ", mCommentUserName='" + mCommentUserName + '\'' +
                ", mCommentCount=" + mCommentCount +
                '}';
    }
}
