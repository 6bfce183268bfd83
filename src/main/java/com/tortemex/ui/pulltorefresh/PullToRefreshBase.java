/*
 * Turns a downward drag at the top of a child view into a header that grows with the finger,
 * tracked by a four-state pull machine. Both onInterceptTouchEvent and onTouchEvent watch for a
 * drag past the touch slop while isReadyForPull holds. From then on, pull sizes the header and
 * picks the state, and setState rewrites the header's text, arrow and spinner and reports the
 * change. On release the state decides between holding the header open as REFRESHING and closing
 * it through onRefreshComplete. While REFRESHING, both touch handlers refuse every event, so only
 * onRefreshComplete leaves that state.
 */
package com.tortemex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout of a pull-down header above a refreshable view. While the refreshable view is
 * at its top, a downward drag is taken over and opens the header by half the finger's travel.
 * Letting go once the header is fully open refreshes: the header stays open and the refresh
 * listener is called with this view until onRefreshComplete closes it. Letting go earlier closes
 * the header.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Finger travel per pixel of header opening. */
    private static final float FRICTION = 2.0f;

    /** Header height in dp, which is also the pull needed to refresh. */
    private static final int HEADER_HEIGHT_DP = 60;

    /**
     * Set once from createRefreshableView and added as the second child, below the header.
     */
    private final T refreshableView;

    private final LinearLayout headerView;

    private final TextView headerIndicator;

    private final ProgressBar headerProgress;

    private final TextView headerText;

    /**
     * HEADER_HEIGHT_DP in pixels, rounded to nearest: at density 2.0, 60 * 2 + 0.5 truncates to
     * 120; at density 1.5, 90.5 gives 90.
     */
    private final int headerHeight;

    /**
     * Pixels a finger must travel down before the gesture is taken over, so taps and small jitters
     * still reach the child.
     */
    private final int touchSlop;

    /**
     * Y of the last down event; pull measures the header from here, so the header size counts from
     * where the finger landed, not from where it passed the slop.
     */
    private float initialY;

    /**
     * True from the move that passes the slop until up, cancel or onRefreshComplete; while it
     * holds, onInterceptTouchEvent keeps claiming the gesture.
     */
    private boolean isBeingDragged;

    /**
     * Kept so that setState can reapply it on every change; the arrow is hidden during REFRESHING
     * whatever this is.
     */
    private boolean showIndicator = true;

    /**
     * Starts at RESET, which setState treats as already current, so no listener call happens
     * before the first pull.
     */
    private PullItem state = PullItem.RESET;

    private OnRefreshListener onRefreshListener;

    private OnStateChangeListener onStateChangeListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Density scaling with rounding to the nearest pixel, the same value pull compares against
        // to choose between the two pull states.
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The header is a centred row of arrow, small spinner (hidden until refreshing) and text.
        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerIndicator = new TextView(context);
        headerIndicator.setText("↓");
        headerView.addView(headerIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerText = new TextView(context);
        // A left gap of one sixth of the header height separates the text from the arrow or
        // spinner; a 120 px header gives 20 px.
        headerText.setPadding(headerHeight / 6, 0, 0, 0);
        headerView.addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The header starts closed; its height follows the pull.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context);
        // Zero height with weight 1 makes the child take whatever height the header leaves, so
        // opening the header pushes it down instead of covering it.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * Builds the view placed under the header. Called from the constructor, before subclass fields
     * are set.
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * True when the refreshable view shows its top, so a downward drag opens the header.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Shows or hides the arrow beside the header's text.
     */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        // Applied at once, but never over a running refresh, where the spinner stands alone.
        headerIndicator.setVisibility(showIndicator && state != PullItem.REFRESHING ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setPullToRefreshScrollListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    /**
     * Ends a refresh (or an unfinished pull): the header closes.
     */
    public void onRefreshComplete() {
        // Clearing the drag flag first stops a gesture still in progress from moving the header
        // again; setState only notifies if the state was not already RESET.
        isBeingDragged = false;
        setHeaderHeight(0);
        setState(PullItem.RESET);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh nothing is intercepted, so the child keeps scrolling while the header
        // stays open.
        if (state == PullItem.REFRESHING) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            initialY = ev.getY();
            isBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only downward travel counts: an upward move gives a negative difference and never
            // starts a pull. isReadyForPull runs only once the slop has been passed.
            if (!isBeingDragged && ev.getY() - initialY > touchSlop && isReadyForPull()) {
                isBeingDragged = true;
                // The header is sized on the same event that starts the drag, because later moves
                // of this gesture go to onTouchEvent instead.
                pull(ev.getY());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isBeingDragged = false;
            break;
        default:
            break;
        }
        // Returning true takes the gesture away from the child; the rest of it then arrives at
        // this view's onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the event go back up to the parent while the header is held open.
        if (state == PullItem.REFRESHING) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when no child took the touch, e.g. over the open header.
            if (isReadyForPull()) {
                initialY = ev.getY();
                // Claiming the down is what lets this view receive the rest of the gesture.
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            // The same test as in onInterceptTouchEvent, for gestures that reach this view without
            // passing through interception.
            if (!isBeingDragged && ev.getY() - initialY > touchSlop && isReadyForPull()) {
                isBeingDragged = true;
            }
            if (isBeingDragged) {
                pull(ev.getY());
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!isBeingDragged) {
                return false;
            }
            isBeingDragged = false;
            // The up event's own position sets the final height and state, so a finger that moved
            // back up before lifting is judged where it lifted.
            pull(ev.getY());
            if (state == PullItem.RELEASE_TO_REFRESH) {
                // Snaps the header to exactly its full height, however far past that the finger
                // pulled.
                setHeaderHeight(headerHeight);
                setState(PullItem.REFRESHING);
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh(this);
                }
            } else {
                // Letting go short of the full height closes the header and returns to RESET.
                onRefreshComplete();
            }
            return true;
        default:
            // Other actions, such as extra pointers, are claimed only while a drag runs.
            return isBeingDragged;
        }
    }

    /**
     * Opens the header for a finger now at y and picks the state from how far it is open.
     */
    private void pull(float y) {
        // Half the finger's travel, never negative. With a 120 px header, 250 px of travel gives
        // 125 px and RELEASE_TO_REFRESH, 230 px gives 115 px and PULL_TO_REFRESH, and exactly 240
        // px gives 120 px, which already counts as released.
        int height = Math.max(0, Math.round((y - initialY) / FRICTION));
        setHeaderHeight(height);
        if (height == 0) {
            setState(PullItem.RESET);
        } else if (height < headerHeight) {
            setState(PullItem.PULL_TO_REFRESH);
        } else {
            setState(PullItem.RELEASE_TO_REFRESH);
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // Skips setLayoutParams when nothing changed, since that call asks for a new layout.
        if (params.height != height) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }

    private void setState(PullItem newState) {
        // Repeats are dropped, so listeners hear only real changes and the header's views are not
        // rewritten on every move.
        if (state == newState) {
            return;
        }
        PullItem prev = state;
        state = newState;
        switch (newState) {
        case PULL_TO_REFRESH:
            headerText.setText("下拉刷新");
            headerIndicator.setText("↓");
            break;
        case RELEASE_TO_REFRESH:
            headerText.setText("松开刷新");
            headerIndicator.setText("↑");
            break;
        // The arrow keeps its last glyph here, since the visibility step below hides it in this
        // state.
        case REFRESHING:
            headerText.setText("正在刷新...");
            break;
        default:
            // RESET clears the text; the header is closed anyway.
            headerText.setText("");
            break;
        }
        headerProgress.setVisibility(newState == PullItem.REFRESHING ? View.VISIBLE : View.GONE);
        headerIndicator.setVisibility(showIndicator && newState != PullItem.REFRESHING ? View.VISIBLE : View.GONE);
        if (onStateChangeListener != null) {
            // The previous state goes out as its ordinal, so it reads as the declaration order of
            // PullItem.
            onStateChangeListener.onStateChanged(newState, prev.ordinal());
        }
    }
}
