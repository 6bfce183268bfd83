/*
 * After each edit, stores the weighted length of the comment text on the activity and shows a
 * toast once that length exceeds 500. The text itself is left as typed.
 */
package com.tortemex.pollutionreport.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

class CommentTextWatcher implements TextWatcher {

    final BaseActivity activity;

    final EditText editText;

    final Context context;

    private int selectionStart;

    private int selectionEnd;

    CommentTextWatcher(BaseActivity activity, EditText editText, Context context) {
        this.activity = activity;
        this.editText = editText;
        this.context = context;
    }

    public void afterTextChanged(Editable s) {
        selectionStart = this.editText.getSelectionStart();
        selectionEnd = this.editText.getSelectionEnd();
        // The value compared with 500 is whatever the activity's getWeightedLength returns, not
        // s.length().
        this.activity.weightedTextLength = this.activity.getWeightedLength(s.toString());
        if (this.activity.weightedTextLength > 500) {
            Toast.makeText(this.context, "你输入的字符数超过了500个限制啦!",
                    Toast.LENGTH_SHORT).show();
        }
        // Puts the cursor back at the position read before the length check.
        this.editText.setSelection(selectionStart);
    }

    public void beforeTextChanged(CharSequence editable, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
