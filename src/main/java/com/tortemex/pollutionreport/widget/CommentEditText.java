/*
 * An EditText that calls an optional Callback after every layout pass, whether or not the changed
 * flag is set. A listener can use this to react to the field's size or position.
 */
package com.tortemex.pollutionreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CommentEditText extends EditText {

    private Callback editLayoutChangeListener;
    private Context context;

    public CommentEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        this.context = context;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (editLayoutChangeListener != null) {
            editLayoutChangeListener.call();
        }
    }
    /**
     * Replaces any earlier callback; null stops the calls.
     */
    public void setOnEditLayoutChangeListener(Callback editLayoutChangeListener) {
        this.editLayoutChangeListener = editLayoutChangeListener;
    }
}
