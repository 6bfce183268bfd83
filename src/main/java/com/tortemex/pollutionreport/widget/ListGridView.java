/*
 * A GridView that measures to the full height of its rows instead of scrolling, so it can sit
 * inside a ScrollView.
 */
package com.tortemex.pollutionreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 长度不限制，可在 ScrollView 里使用的GridView
 */
public class ListGridView extends GridView {



    public ListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 设置不滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 fits within the 30 size bits of a MeasureSpec without touching
        // the mode bits; with AT_MOST the grid takes as much height as its content needs.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
