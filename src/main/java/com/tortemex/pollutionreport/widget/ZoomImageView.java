/*
 * Displays its drawable through its own Matrix and supports pinch zoom, panning and double-tap
 * zoom. On the first global layout with a drawable, it classifies the image as small or not,
 * derives minScale, midScale (twice) and maxScale (four times) from fit-to-view factors, and
 * centers the image. Touches go first to a GestureDetector using ZoomGestureListener. Unless a
 * small image is locked, they then go to the ScaleGestureDetector for pinch and to a manual pan
 * that averages all pointers. Each matrix change is followed by checkBounds and setImageMatrix,
 * and parent interception is blocked while an enlarged image can still pan.
 */
package com.tortemex.pollutionreport.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tortemex.pollutionreport.api.LogUtil;

/**
 * Custom ImageView for zoom in/out
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Pinch zoom stops at this value, four times minScale; only onScale enforces it.
     */
    private float maxScale;//最大缩放倍数
    /**
     * Double-tap target when the current scale is below it; set to twice minScale in
     * onGlobalLayout.
     */
    float midScale; //中等缩放倍数
    /**
     * Fit scale from the first layout; pinch and double tap return no lower than this, and
     * resetMatrix restores it.
     */
    float minScale; //最小缩放倍数
    /**
     * True when both intrinsic sides are under 200 px. While it is set and allowAll is false,
     * zooming and panning are disabled and the image keeps its natural size.
     */
    boolean isSmallImage = false;
    /**
     * Overrides the small-image lock; it must be set before the first layout to affect the initial
     * scaling.
     */
    boolean allowAll = false;

    /**
     * The one transform for the drawable, changed in place by post calls here and in ZoomAnimator;
     * a change is drawn only after setImageMatrix.
     */
    Matrix imageMatrix;

    /**
     * System minimum finger travel in pixels before a move counts as a drag.
     */
    private int touchSlop;

    // check whether it is first time initialized
    private boolean initialized = false;

    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Pan state: isMoved latches once the focus moves beyond touchSlop, lastFocus holds the
     * previous average pointer position, and lastPointerCount detects fingers being added or
     * lifted.
     */
    private boolean isMoved;
    private float lastFocusX, lastFocusY;
    private int lastPointerCount;

    /**
     * True while a ZoomAnimator run is pending; double taps are ignored meanwhile.
     */
    boolean isAnimating;
    Activity activity;

    /**
     * MATRIX scale type is needed for setImageMatrix to control drawing; the view acts as its own
     * touch and scale listener.
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();
        super.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach so onGlobalLayout can set up the matrix once the view has a
        // size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists from Jelly Bean on, so removal happens only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!initialized) {
            int width = getWidth();
            int height = getHeight();

            Drawable drawable = getDrawable();
            // Without a drawable, setup waits for a later layout pass because initialized stays
            // false.
            if (drawable == null) {

                return;
            }
            // get dimension of the image
            int dwidth = drawable.getIntrinsicWidth();
            int dheight = drawable.getIntrinsicHeight();

            // Both sides must be under 200: 150x180 is small, but 150x250 is not.
            if (dwidth < 200 && dheight < 200) {
                isSmallImage = true;
                if (photoIsSmallListener != null) {
                    photoIsSmallListener.onPhotoIsSmall(true);
                }
            } else {
                isSmallImage = false;
                if (photoIsSmallListener != null) {
                    photoIsSmallListener.onPhotoIsSmall(false);
                }
            }


            float scale = 1.0f;

            // Fit factor when exactly one side overflows. For example, a 500x2000 image in a
            // 1000x1000 view gives 1000/2000 = 0.5.
            if (dheight > height && dwidth < width) {
                scale = height * 1.0f / dheight;
            } else if (dwidth > width && dheight < height) {
                scale = width * 1.0f / dwidth;
            } else {
                scale = 1.0f;
            }
            // if the image is larger than the view in both dimensions
            // or smaller than the view in both dimensions
            // we take the smaller zoom factor
            if ((dwidth > width && dheight > height) || (dwidth < width && dheight < height)) {
                // For example, 2000x4000 in 1000x1000 gives min(0.5, 0.25) = 0.25, and 100x50
                // gives min(10, 20) = 10, so small images are enlarged to fit where allowed.
                this.minScale = Math.min(width * 1.0f / dwidth, height * 1.0f / dheight);
            } else {
                // we update minScale here
                minScale = scale;
            }


            //定义最大缩放倍数
            maxScale = minScale * 4.0f;

            // With minScale 0.25, a double tap targets 0.5 and pinch stops at 1.0.
            midScale = minScale * 2.0f;

            // center the image
            int centerW = width / 2 - (dwidth / 2);
            // Integer offsets move the image center onto the view center; for example, 2000 wide
            // in 1000 gives -500. The scale below then pivots on the view center, keeping the
            // image centered.
            int centerH = height / 2 - (dheight / 2);
            imageMatrix.postTranslate(centerW, centerH);//不仅要缩放,还要移动
            // minScale is still computed for a locked small image, so allowAll set later lets
            // double tap and pinch use it.
            if (!isSmallImage || allowAll) {

                imageMatrix.postScale(minScale, minScale, width / 2, height / 2);
            }

            // just set the imageMatrix
            setImageMatrix(imageMatrix);


            initialized = true;
        }
    }

    /**
     * The X scale entry serves as the zoom level because the matrix is only scaled uniformly and
     * translated, never rotated.
     */
    public float getScale() {
        // get values of the matrix
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        LogUtil.logDebugTag("ZOOM", "========onScale");
        float scale = getScale();
        float scaleFactor = scaleDetector.getScaleFactor();

        // Acts only when zooming in below maxScale or out above minScale, so a pinch beyond a
        // limit leaves the matrix unchanged.
        if (getDrawable() != null && ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f))) {
            // For example, scale 0.3 with factor 0.8 would reach 0.24, under a minScale of 0.25,
            // so the factor becomes 0.25/0.3 ≈ 0.833.
            if (scale * scaleFactor < minScale) {
                scaleFactor = minScale / scale;
            }
            // clamp to the max scale
            if (scale * scaleFactor > maxScale) {
                scaleFactor = maxScale / scale;
            }
            imageMatrix.postScale(scaleFactor, scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
            // With false, an image that now fits the view is also recentered after zooming out.
            checkBounds(false);
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    /**
     * Maps the drawable's intrinsic bounds through imageMatrix to get its on-screen rectangle; the
     * result is an empty rect at the origin when there is no drawable.
     */
    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        // Returning true lets the detector deliver onScale calls for the rest of the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleDetector) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When the gesture detector reports a handled gesture, such as a double tap, the event
        // skips pinch and pan.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // For a locked small image, the parent may intercept further touches, yet the event is
        // still consumed.
        if (isSmallImage && !allowAll) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        } else {
            LogUtil.logDebugTag("ZoomImageView", "========onTouch");
            mScaleGestureDetector.onTouchEvent(event);
            LogUtil.logDebugTag("ZoomImageView", "========onTouch--mScaleGestureDetector");
            float x = 0, y = 0;
            // 拿到触摸点的个数
            final int pointerCount = event.getPointerCount();
            // 得到多个触摸点的x与y均值
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // Focus is the average of all pointers; for example, fingers at x=100 and x=300 give
            // 200.
            x = x / pointerCount;
            y = y / pointerCount;

    /*
     * 每当触摸点发生变化时，重置lastFocusX , lastFocusY
     */
            if (lastPointerCount != pointerCount) {
                // Adding or lifting a finger shifts the average, so the focus is rebased to avoid
                // a jump and the slop must be crossed again.
                isMoved = false;
                lastFocusX = x;
                lastFocusY = y;
            }
            lastPointerCount = pointerCount;
            RectF rectF = getMatrixRectF();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The 0.01 px tolerance absorbs float error; an image larger than the view
                    // claims the gesture from the parent at touch-down.
                    if (rectF.width() > getWidth() + 0.01f || rectF.height() > getHeight() + 0.01f) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastFocusX;
                    float dy = y - lastFocusY;

                    LogUtil.logDebugTag("ZoomImageView", "======dx=" + dx);
                    LogUtil.logDebugTag("ZoomImageView", "======dy=" + dy);


                    if (rectF.width() > getWidth() + 0.01f || rectF.height() > getHeight() + 0.01f) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // A drag of more than 3 px toward an edge that already touches the view
                        // edge hands the gesture back to the parent, since the image cannot pan
                        // further that way.
                        if (dx > 3) {
                            if (Math.abs(rectF.left) < 0.05f) {
                                getParent().requestDisallowInterceptTouchEvent(false);

                            }
                        } else if (dx < -3) {
                            if (Math.abs(getWidth() - rectF.right) < 0.05f) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }

                  /*
           * 只有满足如下条件，我们才进行移动拖拽图片
           */
                    if (!isMoved) {
                        // Latched, so once a drag exceeds touchSlop, later small moves pan too.
                        isMoved = isBeyondSlop(dx, dy);
                    }

                    if (isMoved && getDrawable() != null) {
                        // An axis on which the image fits inside the view is not panned.
                        if (rectF.width() < getWidth()) {
                            dx = 0;
                        }
                        if (rectF.height() < getHeight()) {
                            dy = 0;
                        }
                        imageMatrix.postTranslate(dx, dy);
                        // With true, overflowing edges are held at the view edges, but small axes
                        // are not recentered.
                        checkBounds(true);
                        setImageMatrix(imageMatrix);
                    }
                    lastFocusX = x;
                    lastFocusY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Zero makes the next touch rebase the focus and reset isMoved.
                    lastPointerCount = 0;

                    break;
            }
        }


        return true;
    }

    /**
     * 移动时，进行边界判断，主要判断宽或高大于屏幕的
     */
    final void checkBounds(boolean needCheckRecovery) {

        // Computes one corrective translation from the mapped rect and posts it to imageMatrix
        // without redrawing, so callers must follow with setImageMatrix. With false, a small axis
        // is centered: for example, a 400 wide image at left 100 in a 1000 view gives deltaX = 500
        // - 500 + 200 = 200, so left becomes 300.
        float deltaX = 0, deltaY = 0;

        RectF rectF = getMatrixRectF();

        int width = getWidth();
        int height = getHeight();

        // image at least as wide as the view: keep its edges at the view's edges
        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }

        // image at least as tall as the view: keep its edges at the view's edges
        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }

        }
        if (!needCheckRecovery) {
            if (rectF.width() < width) {
                deltaX = width / 2f - rectF.right + rectF.width() / 2f;
            }
            if (rectF.height() < height) {
                deltaY = height / 2f - rectF.bottom + rectF.height() / 2f;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);


    }

    private boolean isBeyondSlop(float dx, float dy) {
        // Euclidean distance compared with touchSlop; for example, dx 6 and dy 8 give 10.
        return Math.sqrt(dx * dx + dy * dy) > touchSlop;
    }

    /**
     * The activity to finish on a confirmed single tap; null disables that.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAllowAll(boolean allowAll) {
        this.allowAll = allowAll;
    }


    /**
     * Returns an enlarged image to minScale and recenters it; nothing happens without a drawable
     * or when the image already fits inside the view.
     */
    public void resetMatrix() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getMatrixRectF();
        if (rect.width() <= getWidth() && rect.height() <= getHeight()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // setScale replaces the whole matrix, discarding earlier translation; checkBounds(false)
        // then centers or edge-aligns the result.
        imageMatrix.setScale(minScale,minScale,width/2,height/2);
        checkBounds(false);
        setImageMatrix(imageMatrix);
    }


    /**
     * Notified once, from the first successful layout, with the small-image result, so it must be
     * set before that layout.
     */
    public OnPhotoIsSmallListener photoIsSmallListener;

    public void setOnPhotoIsSmallListener(OnPhotoIsSmallListener listener) {
        this.photoIsSmallListener = listener;
    }
}
