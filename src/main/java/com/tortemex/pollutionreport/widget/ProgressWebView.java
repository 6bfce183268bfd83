/*
 * A WebView that adds a thin horizontal ProgressBar as a child view and installs a
 * ProgressChromeClient given this view. onScrollChanged moves the bar with the scroll offset so it
 * stays at the visible top edge.
 */
package com.tortemex.pollutionreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgressBar(context);
    }

    private void initProgressBar(Context context) {
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);

        this.setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView is an AbsoluteLayout, so the bar's params are AbsoluteLayout params whose x and
        // y place it. Setting them to the scroll offsets keeps the bar at the top-left of the
        // visible area.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
