/*
 * Watches the comment field in DetailActivity and shows a short toast after any edit that leaves
 * the text longer than 200 characters. Only afterTextChanged has a body, and it takes the toast's
 * context from the owning activity.
 */
package com.tortemex.pollutionreport.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Warns when the comment passes the 200-character limit that sending enforces.
 */
class CommentLengthWatcher implements TextWatcher {

    final DetailActivity activity;

    CommentLengthWatcher(DetailActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // This only warns. Text past 200 is kept; the send button refuses it.
        if (s.length() > 200) {
            // This runs on every edit past the limit, so typing three more characters over 200
            // shows the toast three times.
            Toast.makeText(this.activity.context, "评论字数过长，请200字以内O(∩_∩)O~~",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
