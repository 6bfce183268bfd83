/*
 * Merges one page of comments into DetailActivity's shared comments list. Page 1 replaces the list
 * and resets the total, and later pages are appended. It then keeps the activity's page counter in
 * step, refreshes both comment-count labels and the adapter, and closes the list's refresh and
 * load-more indicators.
 */
package com.tortemex.pollutionreport.activity;

import com.tortemex.pollutionreport.adapter.ExposureItemHolder;
import com.tortemex.pollutionreport.callback.ListCallback;
import com.tortemex.pollutionreport.model.GainCommentModel;

import java.util.ArrayList;

class CommentLoadListener implements ListCallback {

    final DetailActivity activity;

    final int page;

    CommentLoadListener(DetailActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(ArrayList list) {
        // Page 1 replaces the list instead of appending to it, so a reload does not duplicate
        // entries.
        if (this.page == 1) {
            this.activity.comments.clear();
            this.activity.comments.addAll(list);
            this.activity.listView.onRefreshComplete();

            if (list != null && list.size() > 0) {
                // The total comes from the first item's comment count, so an empty page 1 leaves
                // commentTotal unchanged.
                GainCommentModel model = (GainCommentModel) list.get(0);
                if (null != model) {
                    this.activity.commentTotal = model.getCommentCount();
                } else {
                    this.activity.commentTotal = 0;
                }
                this.activity.loadedCommentTotal = this.activity.commentTotal;
            }
        } else {
            if (list != null && list.size() > 0) {
                this.activity.comments.addAll(list);
            }
        }
        // Any empty result, page 1 included, lowers activity.page by one. After an empty page 3 it
        // goes back to 2, so the next load-more asks for page 3 again.
        if (list != null && list.size() == 0) {
            this.activity.page = this.activity.page - 1;
        }
        if (null != this.activity.adapter) {
            ExposureItemHolder holder = this.activity.adapter.getDetailHolder();
            if (null != holder) {

                holder.commentCount.setText("评论 (" + this.activity.commentTotal + ")");
            }
            this.activity.adapter.notifyDataSetChanged();
        }
        this.activity.listView.onLoadMoreComplete();

        this.activity.commentText.setText("评论 (" + this.activity.commentTotal + ")");
    }

    @Override
    public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
        // The failed page is asked for again next time, and both indicators are completed.
        if (this.page > 1) {
            this.activity.page = this.activity.page - 1;
        }
        this.activity.listView.onRefreshComplete();
        this.activity.listView.onLoadMoreComplete();
    }
}
