/*
 * Wraps a ListView in the pull-to-refresh base and adds a footer row for page-by-page loading. The
 * view listens to its own list's scrolling: onScroll records whether the last data row is on
 * screen, and onScrollStateChanged calls the load-more listener when scrolling stops in that
 * position. The footer is built once and then toggled through showFooter, setFooterState and
 * resetFooter. Callers show it when a load starts and call onLoadMoreComplete when the load ends.
 */
package com.tortemex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A pull-to-refresh ListView with a loading footer. When a scroll comes to rest with the last row
 * shown, the OnLoadMoreListener is asked for the next page; the footer shows while that page
 * loads.
 */
public class MyPullToRefreshListView extends PullToRefreshBase<ListView> implements
        AbsListView.OnScrollListener {

    /** Footer row; stays in the list and shrinks to nothing while its content is hidden. */
    private LinearLayout footerView;

    private LinearLayout footerContent;

    private ProgressBar footerProgress;

    private TextView footerText;

    private OnLoadMoreListener onLastItemVisibleListener;

    /**
     * Updated on every onScroll and read when scrolling stops.
     */
    private boolean lastItemVisible;

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener; if a caller sets another scroll listener on the
        // inner list, it replaces this one and load-more detection stops.
        getRefreshableView().setOnScrollListener(this);
        initFooter();
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        // An empty list is always at its top, so a pull may start.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The list counts as at the top only when the first item is showing and its first row is
        // not scrolled, even partly, under the top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnLastItemVisibleListener(OnLoadMoreListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * Adds the footer to the list the first time, then resets it.
     */
    public void initFooter() {
        if (footerView == null) {
            Context context = getContext();
            footerView = new LinearLayout(context);
            footerContent = new LinearLayout(context);
            footerContent.setOrientation(HORIZONTAL);
            footerContent.setGravity(Gravity.CENTER);
            // Converts 10 dp to pixels with rounding. For example, density 1.5 gives 15.5, which
            // truncates to 15.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            footerContent.setPadding(padding, padding, padding, padding);
            footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            footerContent.addView(footerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            footerText = new TextView(context);
            footerText.setPadding(padding, 0, 0, 0);
            footerContent.addView(footerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            footerView.addView(footerContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Added once, from the constructor and so before any setAdapter call; isSelectable
            // false keeps the footer from being clicked or selected.
            getRefreshableView().addFooterView(footerView, null, false);
        }
        resetFooter();
    }

    /**
     * Hides the footer and puts it back to NORMAL.
     */
    public void resetFooter() {
        setFooterState(LoadingState.NORMAL);
        // Only the content is hidden, and the footer row stays in the list, which is why onScroll
        // counts the footer as the last item.
        footerContent.setVisibility(View.GONE);
    }

    /**
     * Changes visibility only; the loading text and progress come from setFooterState.
     */
    public void showFooter() {
        footerContent.setVisibility(View.VISIBLE);
    }

    public void setFooterState(LoadingState state) {
        if (state == LoadingState.ISLOADING) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("");
        }
    }

    /**
     * Ends a page load: the footer is hidden again.
     */
    public void onLoadMoreComplete() {
        resetFooter();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The footer is the list's last item, so the last row is the one before it.
        lastItemVisible = totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Firing only on the change to idle gives one request per scroll that settles at the
        // bottom, not one per onScroll callback.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible
                && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }
}
