/*
 * Supplies ZoomImageView's tap gestures. A double tap animates to midScale when below it and back
 * to minScale otherwise; it is ignored while an animation runs, or when the image is small and
 * allowAll is off. A confirmed single tap finishes the attached activity if one is set.
 */
package com.tortemex.pollutionreport.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener{

    final ZoomImageView zoomImageView;

    ZoomGestureListener(ZoomImageView zoomImageView) {
        this.zoomImageView = zoomImageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!zoomImageView.isSmallImage||zoomImageView.allowAll){
        if (zoomImageView.isAnimating) {
            return true;
        }
        float x = e.getX();
        float y = e.getY();
        if (zoomImageView.getScale() < zoomImageView.midScale) {
            zoomImageView.postDelayed(new ZoomAnimator(zoomImageView, zoomImageView.midScale, x, y), 16);
            // Set here and cleared by ZoomAnimator's final step, so overlapping double taps cannot
            // stack animations.
            zoomImageView.isAnimating = true;
        } else {
            zoomImageView.postDelayed(new ZoomAnimator(zoomImageView, zoomImageView.minScale, x, y), 16);
            zoomImageView.isAnimating = true;
        }
        }
        return true;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (zoomImageView.activity != null){
            zoomImageView.activity.finish();
        }
        return super.onSingleTapConfirmed(event);
    }
}
