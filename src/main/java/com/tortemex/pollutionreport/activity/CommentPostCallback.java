/*
 * Handles the result of posting a comment from DetailActivity. On success it shows the new comment
 * at once without reloading, raises the shared comment total, updates both count labels and clears
 * the input. A failed post changes nothing.
 */
package com.tortemex.pollutionreport.activity;

import com.tortemex.pollutionreport.adapter.ExposureItemHolder;
import com.tortemex.pollutionreport.callback.BooleanCallback;
import com.tortemex.pollutionreport.model.GainCommentModel;

class CommentPostCallback implements BooleanCallback {

    final DetailActivity activity;

    final String commentContent;

    CommentPostCallback(DetailActivity activity, String commentContent) {
        this.activity = activity;
        this.commentContent = commentContent;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            GainCommentModel model = new GainCommentModel();
            model.setCommentContent(this.commentContent);
            // The local entry carries only the typed text and a fixed guest name, because nothing
            // is fetched back from the server here.
            model.setCommentUserName("游客");

            // Index 0 puts the new comment at the head of the list.
            this.activity.comments.add(0, model);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.commentTotal++;
            this.activity.commentText.setText("评论 ("
                    + this.activity.commentTotal + ")");
            this.activity.commentEdit.setText("");

            if (null != this.activity.adapter) {
                ExposureItemHolder holder = this.activity.adapter.getDetailHolder();
                if (null != holder) {
                    holder.commentCount.setText("评论 (" + this.activity.commentTotal + ")");
                }
                this.activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, byte[] responseBody, Throwable error) {

    }
}
