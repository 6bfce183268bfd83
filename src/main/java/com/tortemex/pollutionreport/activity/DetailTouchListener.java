/*
 * Touch handler for DetailActivity that picks the bottom bar from the activity's previousY and
 * currentY. When previousY is not above currentY, an open comment bar slides out and the normal
 * bar slides in; otherwise the activity hides the comment input.
 */
package com.tortemex.pollutionreport.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.tortemex.pollutionreport.R;

class DetailTouchListener implements View.OnTouchListener {

    final DetailActivity activity;

    DetailTouchListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The swap runs only while the comment bar shows and the normal bar is gone, so repeated
        // touch events do not replay the animations.
        if (this.activity.previousY <= this.activity.currentY) {
            if (this.activity.bottomCommentContainer.getVisibility() == View.VISIBLE
                    && this.activity.bottomContainer.getVisibility() == View.GONE) {
                // clearAnimation stops any running animation before the new one starts.
                this.activity.bottomCommentContainer.clearAnimation();
                this.activity.bottomCommentContainer.startAnimation(AnimationUtils
                        .loadAnimation(this.activity.context, R.anim.layout_bottom_comment_out));
                this.activity.bottomCommentContainer
                        .setVisibility(View.GONE);

                this.activity.bottomContainer.clearAnimation();
                this.activity.bottomContainer.startAnimation(AnimationUtils
                        .loadAnimation(this.activity.context, R.anim.layout_bottom_comment_in));
                this.activity.bottomContainer
                        .setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.hideCommentInput();
        }
        // Returning false leaves the event unconsumed, so the view underneath still scrolls and
        // gets clicks.
        return false;
    }
}
